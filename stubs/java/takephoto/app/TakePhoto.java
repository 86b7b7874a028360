// Stand-in for the TakePhoto library's TakePhoto: picks a photo from the camera or the gallery and hands back its file path.
package takephoto.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import takephoto.compress.CompressConfig;
import takephoto.model.CropOptions;

public interface TakePhoto {

	interface TakeResultListener {
		void takeSuccess(String imagePath);

		void takeFail(String msg);

		void takeCancel();
	}

	void onCreate(Bundle savedInstanceState);

	void onSaveInstanceState(Bundle outState);

	void onActivityResult(int requestCode, int resultCode, Intent data);

	TakePhoto onEnableCompress(CompressConfig config, boolean showCompressDialog);

	void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options);

	void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options);
}
