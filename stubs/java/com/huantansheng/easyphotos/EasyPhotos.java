// Stand-in for the EasyPhotos library (com.huantansheng.easyphotos): the album is the system's
// picker; the picked items come back as Photos with a file path (content is copied to the cache
// folder) and, for videos, their duration. No camera, puzzle or clean menus.
package com.huantansheng.easyphotos;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.engine.ImageEngine;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class EasyPhotos {

    /**
     * This stub ignores the two flags and imageEngine. The library draws its album's thumbnails
     * through imageEngine and shows a camera entry when isShowCamera is true.
     */
    public static AlbumBuilder createAlbum(FragmentActivity activity, boolean isShowCamera, boolean useWidth, ImageEngine imageEngine) {
        return new AlbumBuilder(activity);
    }

    public static class AlbumBuilder {
        private final FragmentActivity activity;
        private int count = 1;
        private boolean video = true;
        private boolean onlyVideo;
        private int videoMaxSecond = Integer.MAX_VALUE;

        AlbumBuilder(FragmentActivity activity) {
            this.activity = activity;
        }

        /**
         * This stub tells the system picker only whether more than one item may be picked, and
         * toPhotos drops any items past count. The library's album stops the user at count; for
         * example, with count 3 and five picks, only the first three are returned here.
         */
        public AlbumBuilder setCount(int count) {
            this.count = count;
            return this;
        }

        public AlbumBuilder setVideo(boolean video) {
            this.video = video;
            return this;
        }

        public AlbumBuilder onlyVideo() {
            this.onlyVideo = true;
            return this;
        }

        /**
         * Longer videos are left out of the result.
         */
        public AlbumBuilder setVideoMaxSecond(int second) {
            // The library's album hides such videos so they cannot be picked. In this stub they
            // can be picked and are then dropped without notice, so the callback may get fewer
            // items than were chosen.
            this.videoMaxSecond = second;
            return this;
        }

        public AlbumBuilder setFileProviderAuthority(String authority) {
            return this;
        }

        public AlbumBuilder setPuzzleMenu(boolean show) {
            return this;
        }

        public AlbumBuilder setCleanMenu(boolean show) {
            return this;
        }

        public AlbumBuilder setCameraLocation(int location) {
            return this;
        }

        public void start(SelectCallback callback) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE);
            if (onlyVideo) {
                intent.setType("video/*");
            } else if (!video) {
                intent.setType("image/*");
            } else {
                intent.setType("*/*").putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
            }
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, count > 1);
            AlbumFragment fragment = new AlbumFragment();
            fragment.intent = intent;
            fragment.builder = this;
            fragment.callback = callback;
            activity.getSupportFragmentManager().beginTransaction().add(fragment, "EasyPhotos").commitNowAllowingStateLoss();
        }

        ArrayList<Photo> toPhotos(Intent data) {
            List<Uri> uris = new ArrayList<>();
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            ArrayList<Photo> photos = new ArrayList<>();
            for (Uri uri : uris) {
                if (photos.size() >= count) break;
                Photo photo = new Photo();
                photo.type = type(activity, uri);
                photo.path = copy(activity, uri);
                if (photo.path == null) continue;
                if (photo.type != null && photo.type.startsWith("video")) {
                    photo.duration = duration(photo.path);
                    if (photo.duration > videoMaxSecond * 1000L) continue;
                } else if (onlyVideo) {
                    continue;
                }
                photos.add(photo);
            }
            return photos;
        }
    }

    static String type(Context context, Uri uri) {
        String type = context.getContentResolver().getType(uri);
        if (type != null) return type;
        String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    static long duration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return value == null ? 0 : Long.parseLong(value);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * A file path for uri: its own for a file uri, else a copy in the cache folder.
     */
    static String copy(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) return uri.getPath();
        String name = uri.getLastPathSegment();
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) name = cursor.getString(0);
        } catch (RuntimeException ignored) {
        }
        File file = new File(context.getCacheDir(), "easyphotos/" + System.nanoTime() + "_" + new File(String.valueOf(name)).getName());
        file.getParentFile().mkdirs();
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Starts the picker and takes its result for the builder's callback.
     */
    public static class AlbumFragment extends Fragment {
        Intent intent;
        AlbumBuilder builder;
        SelectCallback callback;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (intent != null) startActivityForResult(intent, 1);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (callback == null) return;
            if (resultCode == Activity.RESULT_OK && data != null) {
                // This stub always passes false for isOriginal. The library passes whether the
                // user ticked its original-image option.
                callback.onResult(builder.toPhotos(data), false);
            } else {
                callback.onCancel();
            }
        }
    }
}
