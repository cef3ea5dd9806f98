// Stand-in for the WeBank OCR SDK's ID-card result (com.webank.mbank.ocr.net.EXIDCardResult):
// the fields that the app reads.
package com.webank.mbank.ocr.net;

import java.io.Serializable;

public class EXIDCardResult implements Serializable {
    public String cardNum;
    public String name;
    public String sex;
    public String address;
    public String nation;
    public String birth;
    public String ocrId;
    public String frontWarning;
    public String frontMultiWarning;
    public String frontFullImageSrc;
    public String frontClarity;
}
