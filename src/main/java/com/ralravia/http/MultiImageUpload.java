/*
 * Uploads form fields and files to one URL as a single multipart POST on whichever thread runs it,
 * and reports to a Handler. run() first posts an uploading message. It then builds string parts
 * from datas followed by file parts from filePaths, executes the request, and turns the HTTP
 * status and the parsed MyResponse into a success or error message.
 */
package com.ralravia.http;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.ralravia.utils.FastjsonUtil;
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

public class MultiImageUpload implements Runnable {

	private HashMap<String, String> filePaths;
	private String uploadUrl;
	private HashMap<String, String> datas;
	private Handler handler;
	public static final int UPLOAD_IMAGE_ERROR = 100;
	public static final int UPLOAD_IMAGE_SUCCESS = 101;
	public static final int UPLOAD_IMAGE_UPLOADING = 102;
	private static final String TAG = "MultiImageUpload";

	public MultiImageUpload(HashMap<String, String> filePaths, String uploadUrl, HashMap<String, String> datas, Handler handler) {
		this.filePaths = filePaths;
		this.uploadUrl = uploadUrl;
		this.datas = datas;
		this.handler = handler;
	}

	@Override
	public void run() {
		// A fresh Message is obtained before every send, since a sent Message belongs to the queue
		// and must not be reused.
		Message msg = handler.obtainMessage();
		msg.what = UPLOAD_IMAGE_UPLOADING;
		handler.sendMessage(msg);

		PostMethod filePost = new PostMethod(uploadUrl);
		try {
			MyLog.v("request datas param", JSON.toJSONString(datas));
			MyLog.v("request files param", JSON.toJSONString(filePaths));
			
			// Sized for both maps; skipped file entries leave the tail empty, which is trimmed
			// below. Example: 2 fields and 3 files, one with an empty path, give length 5 but only
			// 4 filled parts.
			Part[] parts = new Part[filePaths.size() + datas.size()];

			int i = 0;
			for (Map.Entry<String, String> inParams : datas.entrySet()) {
				parts[i] = new StringPart(inParams.getKey(), inParams.getValue(), "UTF-8");
				i++;
			}
			MyLog.v(TAG, "parts ："+JSON.toJSONString(parts));
			if (filePaths != null) { 
				for (Map.Entry<String, String> inParams : filePaths.entrySet()) {
					String filePath = inParams.getValue();
					// Empty or null paths are skipped without advancing i, so the parts that are
					// filled stay contiguous.
					if("".equals(filePath) || filePath==null){
						continue;
					}
					File file = new File(inParams.getValue());
					parts[i] = new FilePart(inParams.getKey(), file);
					i++;
				}
			}
			MyLog.v(TAG, "filePaths ："+JSON.toJSONString(filePaths));
			if (i < parts.length) {
				// 跳过的空路径不能留下空的 Part
				parts = Arrays.copyOf(parts, i);
			}
			filePost.setRequestEntity(new MultipartRequestEntity(parts, filePost.getParams()));
			HttpClient client = new HttpClient();
			// Connect timeout of 150000 ms, that is 150 seconds.
			client.getHttpConnectionManager().getParams().setConnectionTimeout(150000);
			int status = client.executeMethod(filePost); 
			MyLog.v("response status : ", status+"");
			String response = filePost.getResponseBodyAsString(); 
			MyLog.v(TAG, "response : "+JSON.toJSONString(response));
			// Any status other than 200 reports a fixed connection-error text without reading the
			// body as MyResponse.
			if (status == HttpStatus.SC_OK) {
				MyResponse myresponse = null;
				try {
					myresponse = FastjsonUtil.json2object(response, MyResponse.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (myresponse != null) {
					// A successflag of 1 means success and any other value means an error; both
					// cases pass the server's responseBody as obj.
					if (myresponse.getSuccessflag() == 1) {
						msg = handler.obtainMessage();
						msg.what = UPLOAD_IMAGE_SUCCESS;
						msg.obj = myresponse.getResponseBody();
						handler.sendMessage(msg);
					} else {
						msg = handler.obtainMessage();
						msg.what = UPLOAD_IMAGE_ERROR;
						msg.obj = myresponse.getResponseBody();
						handler.sendMessage(msg);
					}
				} else {
					// If the body did not parse, only the literal text "error" counts as failure;
					// anything else is success with no obj.
					if (!"error".equals(response)) {
						msg = handler.obtainMessage();
						msg.what = UPLOAD_IMAGE_SUCCESS;
						handler.sendMessage(msg);
					} else {
						msg = handler.obtainMessage();
						msg.what = UPLOAD_IMAGE_ERROR;
						handler.sendMessage(msg);
					}
				}
			} else { 
				msg = handler.obtainMessage();
				msg.what = UPLOAD_IMAGE_ERROR;
				msg.obj = "服务器连接异常";
				handler.sendMessage(msg);
			}
		} catch (Exception ex) {
			// Any exception, such as an unreadable file or a network failure, ends in the same
			// error message as a bad status.
			msg = handler.obtainMessage();
			msg.what = UPLOAD_IMAGE_ERROR;
			msg.obj = "服务器连接异常";
			handler.sendMessage(msg);
			ex.printStackTrace();
		} finally {
			filePost.releaseConnection();
		}
	}

}
