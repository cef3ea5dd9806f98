package com.ixrovio.login.viewmodel;

import com.bx.soraka.trace.core.AppMethodBeat;

import java.io.Serializable;

/**
 * Serializable outcome of a request: a success flag, the typed result, an error message and code,
 * plus an optional business type and third-party token. Each constructor sets a subset of the
 * fields, and each setter changes one field and returns this, so calls can be chained.
 */
public class CommonResult<T> implements Serializable {
  public boolean isSuccess;
  /**
   * Serializing the object also needs result to be serializable or null.
   */
  public T result;
  public String errorMessage;
  public int errorCode;
  public String businessType;
  //第三方授权token
  public String thirdToken;

  /**
   * isSuccess is a boxed Boolean unboxed into the primitive field, so passing null throws
   * NullPointerException.
   */
  public CommonResult(Boolean isSuccess, T result, String errorMessage, int errorCode,
      String businessType) {
    AppMethodBeat.i(742);
    this.isSuccess = isSuccess;
    this.result = result;
    this.errorMessage = errorMessage;
    this.errorCode = errorCode;
    this.businessType = businessType;
    AppMethodBeat.o(742);
  }

  /**
   * The only way thirdToken gets set; there is no setter for it.
   */
  public CommonResult(Boolean isSuccess, T result, String errorMessage, int errorCode,
      String businessType, String thirdToken) {
    AppMethodBeat.i(743);
    this.isSuccess = isSuccess;
    this.result = result;
    this.errorMessage = errorMessage;
    this.errorCode = errorCode;
    this.businessType = businessType;
    this.thirdToken = thirdToken;
    AppMethodBeat.o(743);
  }

  /**
   * Leaves businessType and thirdToken null.
   */
  public CommonResult(Boolean isSuccess, T result, String errorMessage, int errorCode) {
    AppMethodBeat.i(745);
    this.isSuccess = isSuccess;
    this.result = result;
    this.errorMessage = errorMessage;
    this.errorCode = errorCode;
    AppMethodBeat.o(745);
  }

  /**
   * Returns the raw type, so a chained call loses T.
   */
  public CommonResult setResult(T result) {
    this.result = result;
    return this;
  }

  public CommonResult setErrorMessage(String errorMessage) {
    this.errorMessage = errorMessage;
    return this;
  }

  public CommonResult setErrorCode(int errorCode) {
    this.errorCode = errorCode;
    return this;
  }

  public CommonResult setBusinessType(String businessType) {
    this.businessType = businessType;
    return this;
  }

  public CommonResult setSuccess(boolean success) {
    isSuccess = success;
    return this;
  }
}
