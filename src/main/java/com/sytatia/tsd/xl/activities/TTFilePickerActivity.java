/*
 * Hosts a third-party picker inside an activity with an empty FrameLayout, converts what the user
 * picked into a list of TTPhoto and hands that list back as this activity's own result. The static
 * open* methods put the mode, filter, count and request code in the Intent and start it through
 * InlineActivityResult; onCreate reads them back and calls picker() to launch camera capture
 * (PictureSelector), the album (EasyPhotos) or the document picker (FilePickerManager). Album
 * picks come back through SelectCallback, while camera and document picks come back through
 * onActivityResult. Callers read the list with obtainMultipleResult under EXTRA_RESULT_SELECTION.
 */
package com.sytatia.tsd.xl.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.sytatia.tsd.xl.R;
import com.sytatia.tsd.xl.base.BaseActivity;
import com.sytatia.tsd.xl.data.model.TTPhoto;
import com.sytatia.tsd.xl.startforresult.InlineActivityResult;
import com.sytatia.tsd.xl.startforresult.callbacks.ActivityResultListener;
import com.sytatia.tsd.xl.utils.CommonUtil;
import com.sytatia.tsd.xl.utils.FileUtil;
import com.sytatia.tsd.xl.utils.GlideEngine;
import com.sytatia.tsd.xl.utils.PictureEngine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.rosuh.filepicker.config.FilePickerManager;

import timber.log.Timber;

public class TTFilePickerActivity extends FragmentActivity {

  /**
   * Camera request codes are handed to PictureSelector.forResult through reqCode, and
   * onActivityResult matches the returned code against reqCode.
   */
  public static final int REQUEST_CODE_CAMERA_PIC = 10011;
  public static final int REQUEST_CODE_CAMERA_VIDEO = 10012;
  public static final int REQUEST_CODE_PHOTO = 10013;

  /**
   * 类型：0表示拍摄视频，1表示拍摄图片，2表示选择图片、视频，3表示选择文档
   */
  int type;
  /**
   * "IMAGE" or "VIDEO" narrows the album to that kind; anything else shows both.
   */
  String fileType;
  /**
   * Upper limit of selectable items; onCreate raises values below 1 to 1.
   */
  int count;
  /**
   * Stays -1 for documents because openDoc puts no "reqCode" extra; that flow is matched by the
   * fixed code 10401 instead.
   */
  int reqCode;

  private final String[] PERMISSIONS_GROUP = new String[]{
      Manifest.permission.CAMERA,
      Manifest.permission.READ_EXTERNAL_STORAGE,
      Manifest.permission.WRITE_EXTERNAL_STORAGE
  };

  /**
   * These values travel in the "type" extra, and picker() switches on them.
   */
  public interface PickerType {

    int CAMERA_VIDEO = 0;
    int CAMERA_PIC = 1;
    int PHOTO = 2;
    int DOC = 3;
  }

  /**
   * The context is cast to BaseActivity, so callers must pass one; the listener receives this
   * activity's result.
   */
  public static void openCamera(Context context, boolean videoType, ActivityResultListener listener) {
    Intent intent = new Intent(context, TTFilePickerActivity.class);
    intent.putExtra("type", videoType ? PickerType.CAMERA_VIDEO : PickerType.CAMERA_PIC);
    int reqCode = videoType ? REQUEST_CODE_CAMERA_VIDEO : REQUEST_CODE_CAMERA_PIC;
    intent.putExtra("reqCode", reqCode);
    new InlineActivityResult((BaseActivity) context).startForResult(intent, listener);
  }

  public static void openPhoto(Context context, String fileType, int count,
      ActivityResultListener listener) {
    Intent intent = new Intent(context, TTFilePickerActivity.class);
    intent.putExtra("type", PickerType.PHOTO);
    intent.putExtra("fileType", fileType);
    intent.putExtra("count", count);
    intent.putExtra("reqCode", REQUEST_CODE_PHOTO);
    new InlineActivityResult((BaseActivity) context).startForResult(intent, listener);
  }

  /**
   * Document results are told apart by the fixed code 10401 used in pickerDoc, not by reqCode.
   */
  public static void openDoc(Context context, int count, ActivityResultListener listener) {
    Intent intent = new Intent(context, TTFilePickerActivity.class);
    intent.putExtra("type", PickerType.DOC);
    intent.putExtra("count", count);
    new InlineActivityResult((BaseActivity) context).startForResult(intent, listener);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(new FrameLayout(this));
    // A missing "type" falls back to the album; a missing "count" falls back to 1.
    type = getIntent().getIntExtra("type", PickerType.PHOTO);
    fileType = getIntent().getStringExtra("fileType");
    count = getIntent().getIntExtra("count", 1);
    reqCode = getIntent().getIntExtra("reqCode", -1);
    // For example, a caller passing 0 or -3 gets a limit of 1.
    count = count < 1 ? 1 : count;
    // A recreated activity waits for the picker it already opened.
    if (savedInstanceState == null) picker();
  }

  /**
   * A type outside the four PickerType values launches nothing, so the activity stays open with
   * its empty layout.
   */
  void picker() {
    switch (type) {
      case PickerType.PHOTO:
        pickerPhotos();
        break;
      case PickerType.DOC:
        pickerDoc();
        break;
      case PickerType.CAMERA_VIDEO:
        pickerCamera(true);
        break;
      case PickerType.CAMERA_PIC:
        pickerCamera(false);
        break;
    }
  }

  /**
   * Video capture is limited to between 1 and 300 seconds; both branches return to
   * onActivityResult under reqCode.
   */
  void pickerCamera(boolean videoType) {
    if (videoType) {
      PictureSelector.create(this)
          .openCamera(PictureMimeType.ofVideo())
          .isCompress(true)
          .imageEngine(new PictureEngine())
          .isPreviewVideo(true)
          .recordVideoMinSecond(1)
          .recordVideoSecond(300)
          .forResult(reqCode);
    } else {
      PictureSelector.create(this)
          .openCamera(PictureMimeType.ofImage())
          .imageEngine(new PictureEngine())
          .isPreviewImage(true)
          .isCompress(true)
          .forResult(reqCode);
    }
  }

  /**
   * The request code 10401 must match the first check in onActivityResult.
   */
  void pickerDoc() {
    FilePickerManager.from(this)
        .maxSelectable(count)
        .setTheme(R.style.TTFilePicker)
        .forResult(10401);
  }

  void pickerPhotos() {
    // Any value other than "IMAGE" or "VIDEO", or none, opens the combined image and video album.
    switch (fileType == null ? "" : fileType) {
      case "IMAGE":
        pickerOnlyImage();
        break;
      case "VIDEO":
        pickerOnlyVideo();
        break;
      default:
        pickerImageAndVideo();
        break;
    }
  }

  /**
   * Picking sets the converted list as the result; cancelling finishes without one, so the caller
   * sees Android's default RESULT_CANCELED.
   */
  void pickerOnlyVideo() {
    EasyPhotos.createAlbum(this, false, false, GlideEngine.getInstance())
        .setCount(count)
        .onlyVideo()
        .setFileProviderAuthority(CommonUtil.getFileProvidePath(this))
        .setPuzzleMenu(false)
        .setCleanMenu(false)
        .start(new SelectCallback() {
          @Override
          public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
            setResult(photo2TTPhoto(photos));
            finish();
          }

          @Override
          public void onCancel() {
            finish();
          }
        });
  }

  void pickerOnlyImage() {
    EasyPhotos.createAlbum(this, false, false, GlideEngine.getInstance())
        .setCount(count)
        .setVideo(false)
        .setFileProviderAuthority(CommonUtil.getFileProvidePath(this))
        .setCleanMenu(false)
        .setPuzzleMenu(false)
        .setCameraLocation(1)
        .start(new SelectCallback() {
          @Override
          public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
            Timber.i("TTPhoto:" + photos.size());
            setResult(photo2TTPhoto(photos));
            finish();
          }

          @Override
          public void onCancel() {
            finish();
          }
        });
  }

  /**
   * Videos in the combined album are limited to 300 seconds; the result and cancel handling is the
   * same as in the other album modes.
   */
  void pickerImageAndVideo() {
    EasyPhotos.createAlbum(this, false, false, GlideEngine.getInstance())
        .setCount(count)
        .setVideo(true)
        .setVideoMaxSecond(300)
        .setFileProviderAuthority(CommonUtil.getFileProvidePath(this))
        .setCleanMenu(false)
        .setPuzzleMenu(false)
        .setCameraLocation(1)
        .start(new SelectCallback() {
          @Override
          public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
            setResult(photo2TTPhoto(photos));
            finish();
          }

          @Override
          public void onCancel() {
            finish();
          }
        });
  }

  /**
   * 转成相册数据
   */
  List<TTPhoto> string2TTPhoto(List<String> list) {
    // Each document path becomes a TTPhoto tagged "DOC".
    List<TTPhoto> photos = new ArrayList<>();
    for (String path : list) {
      TTPhoto photo = new TTPhoto();
      photo.setFileType("DOC");
      photo.setPath(path);
      photos.add(photo);
    }
    return photos;
  }

  /**
   * 转成相册数据
   */
  List<TTPhoto> photo2TTPhoto(List<Photo> list) {
    List<TTPhoto> photos = new ArrayList<>();
    // A null or empty selection yields an empty list rather than null.
    if (list != null && list.size() != 0) {
      for (Photo p : list) {
        TTPhoto photo = new TTPhoto();
        photo.setPath(p.path);
        // Media with zero duration counts as an image; for example, duration 4500 gives "VIDEO".
        photo.setFileType(p.duration == 0 ? "IMAGE" : "VIDEO");
        photos.add(photo);
      }
    }
    Timber.i("TTPhoto:list=>" + photos);
    return photos;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // If the document picker returns no paths, no result is set and the finish below reports a
    // cancellation.
    if (requestCode == 10401 && resultCode == RESULT_OK) {
      List<String> list = FilePickerManager.obtainData();
      if (list != null && list.size() != 0) {
        setResult(string2TTPhoto(list));
      }
    } else if (requestCode == reqCode && resultCode == RESULT_OK) {
      List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
      if (selectList != null && selectList.size() != 0) {
        setResult(localMedia2TTPhoto(selectList));
      }
    }
    // The activity closes after any returned request, including cancelled ones and unmatched
    // codes.
    finish();
  }

  void setResult(List<TTPhoto> photos) {
    Intent data = new Intent();
    // The converters always build ArrayLists, which is what makes the cast to Serializable hold.
    data.putExtra(EXTRA_RESULT_SELECTION, (Serializable) photos);
    setResult(RESULT_OK, data);
  }

  List<TTPhoto> localMedia2TTPhoto(List<LocalMedia> selectList) {
    List<TTPhoto> photos = new ArrayList<>();
    // Video captures resolve their path through getFilePath; other captures prefer the compressed
    // file when its path is non-empty and fall back to the original.
    boolean isCameraVideo = (type == PickerType.CAMERA_VIDEO);
    for (LocalMedia localMedia : selectList) {
      TTPhoto photo = new TTPhoto();
      String path;
      if (isCameraVideo) {
        path = getFilePath(localMedia);
      } else {
        path = TextUtils.isEmpty(localMedia.getCompressPath()) ? localMedia.getPath() : localMedia.getCompressPath();
      }
      photo.setPath(path);
      photos.add(photo);
    }
    return photos;
  }

  /**
   * 获取路径
   */
  String getFilePath(LocalMedia localMedia) {
    try {
      // From Android Q on, the path is parsed as a URI and turned into a file path by FileUtil;
      // any exception falls back to the raw path.
      return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? FileUtil.getPath(this, Uri.parse(localMedia.getPath())) : localMedia.getPath();
    } catch (Exception e) {
      return localMedia.getPath();
    }
  }

  public static final String EXTRA_RESULT_SELECTION = "EXTRA_RESULT_SELECTION";

  /**
   * Always returns a list: a null Intent or a missing extra gives an empty one.
   */
  public static List<TTPhoto> obtainMultipleResult(Intent data) {
    List<TTPhoto> photos;
    if (data != null) {
      photos = (List<TTPhoto>) data.getSerializableExtra(EXTRA_RESULT_SELECTION);
      if (photos == null) {
        photos = new ArrayList<>();
      }
      return photos;
    }
    return new ArrayList<>();
  }

}
