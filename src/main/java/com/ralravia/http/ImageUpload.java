/*
 * Sends string fields and files together as one multipart POST using Commons HttpClient, meant to
 * run on a background thread. The caller learns the outcome only through the handler: an UPLOADING
 * message first, then SUCCESS with the response body as obj, or ERROR. A 200 response whose body
 * is the text "err" also counts as an error.
 */
package com.ralravia.http;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.ralravia.utils.MyLog;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;

/**
 * 上传图片
 */
public class ImageUpload implements Runnable {
	private HashMap<String, String> filePaths;
	private String uploadUrl;
	private HashMap<String, String> datas;
	private Handler handler;
	/**
	 * Values sent as msg.what, which the caller's handler switches on.
	 */
	public static final int UPLOAD_IMAGE_ERROR = 100;
	public static final int UPLOAD_IMAGE_SUCCESS = 101;
	public static final int UPLOAD_IMAGE_UPLOADING = 102;

	public ImageUpload(HashMap<String, String> filePaths, String uploadUrl,
			HashMap<String, String> datas, Handler handler) {
		this.filePaths = filePaths;
		this.uploadUrl = uploadUrl;
		this.datas = datas;
		this.handler = handler;
	}

	@Override
	public void run() {
		Message msg;
		msg = handler.obtainMessage();
		msg.what = UPLOAD_IMAGE_UPLOADING;
		handler.sendMessage(msg);
		PostMethod filePost = new PostMethod(uploadUrl);
		try {
			MyLog.v("request datas param", JSON.toJSONString(datas));
			MyLog.v("request files param", JSON.toJSONString(filePaths));
			// Sized for every field and every file; files with blank paths are skipped below,
			// which leaves unused slots at the end.
			Part[] parts = new Part[filePaths.size() + datas.size()];
			int i = 0;
			for (Map.Entry<String, String> data : datas.entrySet()) {
				parts[i++] = new StringPart(data.getKey(), data.getValue(),
						"UTF-8");
			}
			if (filePaths != null) {
				// 添加多张图片
				for (Map.Entry<String, String> filePath : filePaths.entrySet()) {
					String key = filePath.getValue();
					// Blank paths are skipped and no part is sent for them.
					if ("".equals(key) || key == null) {
						continue;
					}
					File file = new File(filePath.getValue());

					// The map key is the form field name and the value is the local file path.
					FilePart fp = new FilePart(filePath.getKey(), file);
					parts[i++] = fp;
				}
			}

			// Cuts off the unused slots; for example 2 fields and 3 paths with one blank give 5
			// slots but i = 4, so parts is trimmed to 4 before the entity is built.
			if (i < parts.length) {
				parts = Arrays.copyOf(parts, i);
			}
			filePost.setRequestEntity(new MultipartRequestEntity(parts,
					filePost.getParams()));
			HttpClient client = new HttpClient();
			client.getHttpConnectionManager().getParams()
					.setConnectionTimeout(150000);
			int status = client.executeMethod(filePost);
			MyLog.v("response status : ", status + "");
			String mess = filePost.getResponseBodyAsString();
			MyLog.v("response body : ", mess);
			if (status == HttpStatus.SC_OK) {
				// An "err" body gives ERROR with obj left null, unlike the failures below, which
				// carry a fixed message.
				if ("err".equals(mess)) {
					msg = handler.obtainMessage();
					msg.what = UPLOAD_IMAGE_ERROR;
					handler.sendMessage(msg);
				} else {
					msg = handler.obtainMessage();
					msg.what = UPLOAD_IMAGE_SUCCESS;
					msg.obj = mess;
					handler.sendMessage(msg);
				}
			} else {
				msg = handler.obtainMessage();
				msg.what = UPLOAD_IMAGE_ERROR;
				msg.obj ="服务器连接异常";
				handler.sendMessage(msg);
			}
		} catch (Exception ex) {
			msg = handler.obtainMessage();
			msg.what = UPLOAD_IMAGE_ERROR;
			msg.obj ="服务器连接异常";
			handler.sendMessage(msg);
			ex.printStackTrace();
		} finally {
			// Releases the connection whatever the outcome.
			filePost.releaseConnection();
		}
	}

}
