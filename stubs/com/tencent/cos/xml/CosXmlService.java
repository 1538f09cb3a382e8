// Stand-in for Tencent COS (cloud object storage), which is not served here: CosXmlService puts
// each object as a file under a local bucket folder, <files dir>/cos/<bucket>/<path>.
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.PutObjectRequest;
import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class CosXmlService {
    private final File root;
    private final BasicLifecycleCredentialProvider credentialProvider;

    public CosXmlService(Context context, CosXmlServiceConfig config, BasicLifecycleCredentialProvider credentialProvider) {
        this.root = new File(context.getFilesDir(), "cos");
        this.credentialProvider = credentialProvider;
    }

    /** Copies the request's file into the bucket folder on a worker thread, then tells the listener there. */
    public void putObjectAsync(final PutObjectRequest request, final CosXmlResultListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    QCloudLifecycleCredentials credentials = credentialProvider.getCredentials();
                    if (!credentials.isValid()) {
                        throw new CosXmlClientException("credentials are not valid now");
                    }
                    File source = new File(request.srcPath);
                    File target = new File(new File(root, request.bucket), request.cosPath);
                    target.getParentFile().mkdirs();
                    long total = source.length(), done = 0;
                    try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                            done += n;
                            if (request.progressListener != null) request.progressListener.onProgress(done, total);
                        }
                    }
                    listener.onSuccess(request, new CosXmlResult());
                } catch (CosXmlClientException e) {
                    // The service exception is always null in this stub, while COS passes one when
                    // its server answers with an error.
                    listener.onFail(request, e, null);
                } catch (Exception e) {
                    listener.onFail(request, new CosXmlClientException(e.toString()), null);
                }
            }
        }).start();
    }
}
