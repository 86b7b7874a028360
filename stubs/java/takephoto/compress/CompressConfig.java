// Stand-in for the TakePhoto library's CompressConfig: compression limits, stored by TakePhotoImpl (the stand-in does not compress).
package takephoto.compress;

public class CompressConfig {
	private int maxSize;
	private int maxPixel;

	public static class Builder {
		private final CompressConfig config = new CompressConfig();

		public Builder setMaxSize(int maxSize) {
			config.maxSize = maxSize;
			return this;
		}

		public Builder setMaxPixel(int maxPixel) {
			config.maxPixel = maxPixel;
			return this;
		}

		public CompressConfig create() {
			return config;
		}
	}
}
