/*
 * Maps each image URL to a file in the url_image folder under the given cache directory, and can
 * empty that folder.
 */
package jp.myem.lib.img;

import java.io.File;

/**
 * UrlImageView が読み込んだ画像のキャッシュ(キャッシュディレクトリ内の一つのフォルダ)
 */
public final class ImageCache {

	private ImageCache() {
	}

	static File getFile(File cacheDir, String url) {
		File dir = new File(cacheDir, "url_image");
		dir.mkdirs();
		return new File(dir, Integer.toHexString(url.hashCode()));
	}

	/**
	 * キャッシュした画像をすべて削除する
	 */
	public static void deleteAll(File cacheDir) {
		File[] files = new File(cacheDir, "url_image").listFiles();
		// listFiles gives null when the folder was never made.
		if (files == null) return;
		for (File f : files) {
			f.delete();
		}
	}
}
