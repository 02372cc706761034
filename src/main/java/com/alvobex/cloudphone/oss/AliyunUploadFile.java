/*
 * Uploads one local file to an Aliyun OSS bucket and reports the outcome through the
 * AliyunUploadView given to the constructor. UploadFile builds a credential provider from stsUrl,
 * a client configuration and a new OSSClient, then starts an asynchronous put. Progress is only
 * logged, while completion calls either UploadSuccess with the object key or Uploaddefeated with
 * an error message. Each call replaces the oss field, so only the client from the latest call is
 * kept.
 */
package com.alvobex.cloudphone.oss;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

public class AliyunUploadFile {
	String stsUrl = "https://sts.example/mobile/getToken.do";
// 在控制台上的endpoint
	String      endpoint = "https://oss-us-west-1.aliyuncs.com";

    private OSS oss;
    private final AliyunUploadView aliyunUploadView;
    public AliyunUploadFile(AliyunUploadView view){
    	this.aliyunUploadView=view;
    }
    
	/**
	 * Returns once the request is started, and the outcome reaches aliyunUploadView later from the
	 * SDK callback.
	 */
	public void UploadFile(final Context context,String bucketName,String objectKey ,String uploadIliPath){

		//fetch federation token
		final OSSCredentialProvider credentialProvider = new
				OSSAuthCredentialsProvider(stsUrl);

		//Network configuration
		ClientConfiguration conf = new ClientConfiguration();
		conf.setConnectionTimeout(15000); // Connection timeout, 15 seconds
		conf.setSocketTimeout(15000); // Socket timeout, 15 seconds
		conf.setMaxConcurrentRequest(5); // Maximum number of concurrent requests
		conf.setMaxErrorRetry(2); // Number of retries on failure

		//Create an OSSClient instance
		oss = new OSSClient(context, endpoint, credentialProvider, conf);

		//Asynchronously upload the local file to the bucket under the given object key
		Log.v("zxxx", "执行上传操作");
		// The uploadIliPath argument is the local file to send, and objectKey is its name in the
		// bucket, which UploadSuccess later receives.
		PutObjectRequest put = new PutObjectRequest(bucketName, objectKey,uploadIliPath);

		//Upload progress monitoring
		put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
			@Override
			public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
				Log.v("zxxx", "执行上传操作1");
				Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
			}
		});
		// asynchronous task
		oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
			@Override
			public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult putObjectResult) {
				Log.v("zxxx", "执行上传操作2");
				Log.d("PutObject", "UploadSuccess");
			
				Log.d("ETag", putObjectResult.getETag());
				Log.d("RequestId", putObjectResult.getRequestId());
				// Reports the key taken from the request, not any value from the result.
				aliyunUploadView.UploadSuccess(putObjectRequest.getObjectKey());
			}
			@Override
			public void onFailure(PutObjectRequest putObjectRequest, ClientException clientExcepion, ServiceException serviceException) {
				Log.v("zxxx", "执行上传操作3");
				//Request exception
				if (clientExcepion != null) {
					//Client exception, such as a network or IO error
					clientExcepion.printStackTrace();
				}
				if (serviceException != null) {
					//Server-side exception

					Log.e("ErrorCode", serviceException.getErrorCode());
					Log.e("RequestId", serviceException.getRequestId());
					Log.e("HostId", serviceException.getHostId());
					Log.e("RawMessage", serviceException.getRawMessage());
				}
				// Prefers the client exception's message, then the service exception's raw
				// message, then null. For example, a network failure with no server reply passes
				// the client message.
				aliyunUploadView.Uploaddefeated(clientExcepion != null ? clientExcepion.getMessage()
						: serviceException != null ? serviceException.getRawMessage() : null);
			}
		});
	
    }
	 public interface AliyunUploadView{
	    	void UploadSuccess(String success);
	    	void Uploaddefeated(String erro);
	    }
}
