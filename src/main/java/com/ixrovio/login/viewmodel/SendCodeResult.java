/*
 * Serializable record of one SMS-code send attempt, filled by VerificationCodeViewModel on both
 * success and API error.
 */
package com.ixrovio.login.viewmodel;

import java.io.Serializable;

public class SendCodeResult implements Serializable {
  public boolean isResult;
  public int errorCode;
  public String errorMessage;
  public String bizType;
  public String sendMode;
  public Boolean exist;
  public String businessType;
  //加密手机号
  public String mobileEnc;
  public String mobile;
  public String nationCode;
  public boolean forceBind;
}
