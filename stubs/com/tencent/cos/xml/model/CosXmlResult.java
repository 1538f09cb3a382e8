// Stand-in for Tencent COS (cloud object storage), which is not served here: CosXmlService puts
// each object as a file under a local bucket folder, <files dir>/cos/<bucket>/<path>.
package com.tencent.cos.xml.model;

public class CosXmlResult {
}
