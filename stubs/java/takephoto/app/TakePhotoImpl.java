// Stand-in for the TakePhoto library's TakePhotoImpl: starts the system camera (ACTION_IMAGE_CAPTURE into the given file) or
// gallery (GET_CONTENT image/*, copied into the given file) and hands back the file's path; compress and crop options are only stored.
package takephoto.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import takephoto.compress.CompressConfig;
import takephoto.model.CropOptions;

/**
 * showCompressDialog has no effect, as nothing is compressed and no dialog is shown. The activity
 * must forward onCreate and onSaveInstanceState, which keep the output Uri across recreation, and
 * onActivityResult, which answers only request codes 1001 and 1002. A camera shot counts as taken
 * only when the output file is non-empty.
 */
public class TakePhotoImpl implements TakePhoto {
	private static final int REQUEST_CAPTURE = 1001;
	private static final int REQUEST_GALLERY = 1002;
	private static final String KEY_OUT_URI = "takephoto_out_uri";
	private final Activity activity;
	private final TakeResultListener listener;
	private Uri outUri;
	private CompressConfig compressConfig;
	private CropOptions cropOptions;

	public TakePhotoImpl(Activity activity, TakeResultListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			outUri = savedInstanceState.getParcelable(KEY_OUT_URI);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putParcelable(KEY_OUT_URI, outUri);
	}

	@Override
	public TakePhoto onEnableCompress(CompressConfig config, boolean showCompressDialog) {
		compressConfig = config;
		return this;
	}

	@Override
	public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
		cropOptions = options;
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outPutUri);
		start(outPutUri, intent, REQUEST_CAPTURE);
	}

	@Override
	public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
		cropOptions = options;
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		start(outPutUri, intent, REQUEST_GALLERY);
	}

	private void start(Uri outPutUri, Intent intent, int requestCode) {
		outUri = outPutUri;
		try {
			activity.startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			listener.takeFail("没有可用的应用");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if ((requestCode != REQUEST_CAPTURE && requestCode != REQUEST_GALLERY) || outUri == null) {
			return;
		}
		if (resultCode != Activity.RESULT_OK) {
			listener.takeCancel();
			return;
		}
		File out = new File(outUri.getPath());
		if (requestCode == REQUEST_GALLERY) {
			Uri picked = data == null ? null : data.getData();
			if (picked == null) {
				listener.takeFail("未选择图片");
				return;
			}
			try {
				copy(picked, out);
			} catch (IOException e) {
				listener.takeFail(e.getMessage());
				return;
			}
		}
		if (out.length() > 0) {
			listener.takeSuccess(out.getPath());
		} else {
			listener.takeFail("图片不存在");
		}
	}

	private void copy(Uri from, File to) throws IOException {
		InputStream in = activity.getContentResolver().openInputStream(from);
		if (in == null) {
			throw new IOException("无法读取图片");
		}
		try {
			OutputStream os = new FileOutputStream(to);
			try {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;) {
					os.write(buf, 0, n);
				}
			} finally {
				os.close();
			}
		} finally {
			in.close();
		}
	}
}
