/*
 * Shows an image fetched from a URL. A background thread downloads it into the cache file unless
 * the file is already there, decodes it, and posts the bitmap to the UI thread.
 */
package jp.myem.lib.img;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * URLの画像を別スレッドで読み込み、キャッシュして表示するImageView
 * 読み込めなかったときはレイアウトの画像のまま
 */
public class UrlImageView extends ImageView {

	public UrlImageView(Context context) {
		super(context);
	}

	public UrlImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageUrl(final String url) {
		final File file = ImageCache.getFile(getContext().getCacheDir(), url);
		new Thread(new Runnable() {
			public void run() {
				try {
					if (!file.exists()) {
						download(url, file);
					}
					final Bitmap bm = BitmapFactory.decodeFile(file.getPath());
					if (bm != null) {
						// The bitmap is set through post because views may only be changed on the
						// UI thread. A file that fails to decode leaves the current image in
						// place.
						post(new Runnable() {
							public void run() {
								setImageBitmap(bm);
							}
						});
					}
				} catch (Exception e) {
				}
			}
		}).start();
	}

	private static void download(String url, File file) throws Exception {
		HttpURLConnection con = (HttpURLConnection)new URL(url).openConnection();
		con.setConnectTimeout(5000);
		con.setReadTimeout(5000);
		// Data goes to a .tmp file first and is renamed at the end. A download stopped by an
		// exception therefore never sits under the cached name that setImageUrl checks.
		File tmp = new File(file.getPath() + ".tmp");
		InputStream in = con.getInputStream();
		OutputStream out = new FileOutputStream(tmp);
		try {
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
		} finally {
			out.close();
			in.close();
			con.disconnect();
		}
		tmp.renameTo(file);
	}
}
