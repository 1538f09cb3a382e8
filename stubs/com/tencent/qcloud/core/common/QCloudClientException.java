// Stand-in for Tencent qcloud core, which is not served here: the temporary credentials that the
// COS stand-in (com.tencent.cos.xml.CosXmlService) checks before it puts an object.
package com.tencent.qcloud.core.common;

public class QCloudClientException extends Exception {
    public QCloudClientException(String message) {
        super(message);
    }
}
