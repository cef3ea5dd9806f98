package com.elralix.net.response;

import com.elralix.net.ApiServiceManager;
import com.elralix.net.bean.ResponseResult;
import com.elralix.net.exception.ApiException;

import io.reactivex.functions.Function;

/**
 * Unwraps the data of a successful response; any other code becomes an ApiException, which the
 * API config sees first (onResponseError).
 */
public class ResponseFunc<T> implements Function<ResponseResult<T>, T> {

    @Override
    public T apply(ResponseResult<T> result) throws Exception {
        if (result.isSuccess()) {
            if (result.data == null) {
                // RxJava carries no null: a success without data is the empty answer.
                throw new ApiException(result.code, result.msg, result.ext, null);
            }
            return result.data;
        }
        ApiException exception = new ApiException(result.code, result.msg, result.ext, result.data);
        ApiServiceManager.getInstance().onResponseError(exception);
        throw exception;
    }
}
