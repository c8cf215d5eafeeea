// Stand-in for the Downloader library (com.download.library): shares downloaded files with the app
// that opens them (authority <package>.DownloadFileProvider).
package com.download.library;

import androidx.core.content.FileProvider;

public class DownloadFileProvider extends FileProvider {
}
