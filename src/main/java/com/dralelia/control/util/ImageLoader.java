/*
 * Loads images by URL through two caches: an in-memory map of soft references, and image files on
 * disk named after the last URL segment, stored on external storage when mounted and in the app
 * data directory otherwise. loadBitmap answers at once from memory or disk, or else downloads on a
 * new thread and hands the bitmap to an ImageLoadListener through a Handler. The other methods
 * read a stored JSON array of image entries (st, mpic_url, apic_url) from SharedPreferences and
 * use the disk check to decide whether every entry's images are present.
 */
package com.dralelia.control.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.dralelia.model.entity.ImageCarTypeBean;
import com.dralelia.model.json.ResponseParser;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImageLoader {

	/**
	 * Keys are directory + file name + caller suffix, so one file can sit under several suffixes;
	 * soft values let the VM drop bitmaps under memory pressure, and a cleared reference counts as
	 * a miss.
	 */
	HashMap<String, SoftReference<Bitmap>> bitmapCache = new HashMap<String, SoftReference<Bitmap>>();

	public Bitmap loadBitmap(final String url, final String suffix, final ImageLoadListener listener) {
		// Bound to the calling thread's Looper, so the listener runs back on that thread when the
		// download thread posts its message.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (listener != null) {
					listener.onImageLoaded((Bitmap) msg.obj, url);
				}
			}
		};

		// The file name is everything after the last slash, e.g. .../img/car_a.png gives
		// car_a.png.
		String fileName = url.substring(url.lastIndexOf("/") + 1);
		String path = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {// 是否有外部存储设备
			path = Environment.getExternalStorageDirectory().getPath() + "/appcache/images/";
		} else {
			path = "/data/data/" + "com.example.app" + "/images/";
		}

		File file = new File(path, fileName);
		// On a disk hit nothing is downloaded and the listener is never called: the memory copy is
		// returned if still referenced, otherwise the file is decoded and re-cached.
		if (file.exists()) {
			if (bitmapCache.containsKey(path + fileName + suffix)) {
				Bitmap bitmap = bitmapCache.get(path + fileName + suffix).get();
				if (bitmap != null) {
					return bitmap;
				}
			}

			Bitmap bitmap = null;
			try {
				// An out-of-memory decode is caught and leaves bitmap null, which the caller then
				// receives.
				bitmap = BitmapFactory.decodeFile(path + fileName);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
			bitmapCache.put(path + fileName + suffix, new SoftReference<Bitmap>(bitmap));
			return bitmap;

		}

		// Disk miss: the download runs on a fresh thread and this call returns null at once.
		new Thread() {

			@Override
			public void run() {

				try {
					URL pictureUrl = new URL(url);

					HttpClient client = new DefaultHttpClient();
					HttpGet get = new HttpGet(url);
					HttpResponse response = client.execute(get);
					// A non-200 status throws, is caught below and only printed, so the listener
					// is never called for that URL.
					if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
						throw new RuntimeException("unexpected status " + response.getStatusLine());
					}
					BufferedHttpEntity bufferedHttpEntity = new BufferedHttpEntity(response.getEntity());
					InputStream in = bufferedHttpEntity.getContent();

					if (in == null) {
						throw new RuntimeException("stream is null");
					}
					Bitmap bitmap = null;
					byte[] bytes = null;
					try {
						bytes = readStream(in);
						if (bytes != null) {
							bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
						}
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					}
					in.close();

					// 下载图片后保存到本地
					if (Environment.getExternalStorageState().equals(
							android.os.Environment.MEDIA_MOUNTED)) {

						// This block runs only with external storage mounted, so path resolves to
						// the external cache directory; without it the image is neither written
						// nor cached, and each later call downloads it again.
						String fileName = url.substring(url.lastIndexOf("/") + 1);
						String filePath = Environment.getExternalStorageDirectory().getPath() + "/appcache/images/";
						String path = "";
						if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {// 是否有外部存储设备
							path = Environment.getExternalStorageDirectory().getPath() + "/appcache/images/";
						} else {
							path = "/data/data/" + "com.example.app" + "/images/";
						}
						File dir = new File(path);
						File file = new File(path + fileName);
						try {
							Runtime.getRuntime().exec("chmod 705 " + dir.getPath());// 增加文件可读权限
							Runtime.getRuntime().exec("chmod 604 " + file.getPath());// 增加文件可读权限
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (!dir.exists()) {// 文件夹不存在则创建文件夹
							dir.mkdirs();
						}

						// Writes the raw downloaded bytes rather than a re-encoded bitmap, so the
						// disk copy keeps the original format.
						FileOutputStream outsteam = new FileOutputStream(file);
						outsteam.write(bytes);

						bitmapCache.put(path + fileName + suffix, new SoftReference<Bitmap>(bitmap));
					}

					// Sent even when decoding failed, in which case the listener gets a null
					// bitmap.
					Message msg = handler.obtainMessage(0, bitmap);
					handler.sendMessage(msg);

				} catch (Exception e) {
					e.printStackTrace();
				}

			};

		}.start();

		return null;
	}

	/**
	 * Copies in 1 KB chunks until read returns -1, and closes the input stream as well; an empty
	 * stream gives an empty array.
	 */
	public static byte[] readStream(InputStream inputStream) throws IOException {
		byte[] buffer = new byte[1024];

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int len = 0;
		while ((len = inputStream.read(buffer)) != -1) {
			baos.write(buffer, 0, len);
		}

		baos.close();
		inputStream.close();
		return baos.toByteArray();
	}

	/**
	 * Linear search returning the mpic_url of the first non-null entry whose st matches, or null
	 * when none does.
	 */
	public String findImageUrl(List<ImageCarTypeBean> imageCarTypeBeans,String st){
		for(ImageCarTypeBean imageCarTypeBean : imageCarTypeBeans){
			if(imageCarTypeBean != null && imageCarTypeBean.getSt().equals(st)){
				return imageCarTypeBean.getMpic_url();
			}
		}
		return null;
	}
	/**
	 * 判断车型图片是否已经缓存完成
	 */
	public boolean hasCachedImages(Context context){
		String[] currInfos = readTypeKeys(context);
		if(currInfos == null){
			return false;
		}
		if(currInfos.length > 0){
			boolean flagMPic = false;
			boolean flagAPic = false;
			// Stops at the first entry missing either file; the flags then hold that entry's
			// result, so true means every entry had both images on disk.
			for(String key : currInfos){
				String mpicUrl = ResponseParser.getInstance().getValue(key, "mpic_url");
				String apicUrl = ResponseParser.getInstance().getValue(key, "apic_url");
				ImageLoader imageLoader = new ImageLoader();
				flagMPic = imageLoader.isImageCached(mpicUrl);//判断图片是否已经被缓存完成
				flagAPic = imageLoader.isImageCached(apicUrl);//判断图片是否已经被缓存完成
				if(flagMPic && flagAPic){
					continue;
				}else{
					break;
				}
			}
			//当所有图片都缓存成功时才返回真，否则为假
			return flagMPic && flagAPic;
		}

		return false;
	}

	/**
	 * 判断图片是否已经缓存完成
	 * @return true 已经缓存完成,false 缓存还未完成
	 */
	public boolean isImageCached( final String url) {

		// Checks disk only, with the same directory choice and file naming as loadBitmap; the
		// memory map plays no part.
		String fileName = url.substring(url.lastIndexOf("/") + 1);
		String path = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {// 是否有外部存储设备
			path = Environment.getExternalStorageDirectory().getPath() + "/appcache/images/";
		} else {
			path = "/data/data/" + "com.example.app" + "/images/";
		}

		File file = new File(path, fileName);
		if (file.exists())
		{
			return true;
		}else{

			return false;
		}
	}

	public String[] readTypeKeys(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("taxiTypeImg",
				Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();

		// Each element of the stored array is itself a JSON string from which getValue later pulls
		// st, mpic_url and apic_url.
		String pairs2 = sharedPreferences.getString("taxiTypeImgData", null);
        /*
         * 解析JSON数组
         */
		String[] currInfos = ResponseParser.getInstance().parseStringArray(
				pairs2);
		return currInfos;
	}
	/**
	 * 从SharedPreference读取出车型
	 */
	public List<ImageCarTypeBean> loadCarTypeBeans(Context context) {
		// Returns null unless every entry's images are already on disk, so callers get either a
		// complete list or nothing.
		if(!hasCachedImages(context)){
			return null;
		}
		SharedPreferences sharedPreferences = context.getSharedPreferences("taxiTypeImg",
				Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();

		String pairs2 = sharedPreferences.getString("taxiTypeImgData", null);
        /*
         * 解析JSON数组
         */
		String[] currInfos = ResponseParser.getInstance().parseStringArray(
				pairs2);
		if (currInfos != null
				&& currInfos.length > 0) {
			List<ImageCarTypeBean> imageCarTypeBeans = new ArrayList<>();
			for (String key : currInfos) {
				String st = ResponseParser.getInstance().getValue(key,
						"st");
				String mpicUrl = ResponseParser.getInstance().getValue(key,
						"mpic_url");
				String apicUrl = ResponseParser.getInstance().getValue(key,
						"apic_url");
				ImageCarTypeBean imageCarTypeBean = new ImageCarTypeBean();
				imageCarTypeBean.setSt(st);
				imageCarTypeBean.setMpic_url(mpicUrl);
				imageCarTypeBean.setApic_url(apicUrl);
				imageCarTypeBeans.add(imageCarTypeBean);
			}
			return imageCarTypeBeans;
		}
		return null;
	}
}
