/*
 * Turns a Retrofit Response of type T into a Result of type K, possibly throwing IOException.
 */
package com.appnext.nexdk.utils.converters.interfaces;

import com.appnext.nexdk.domain.model.networkmodels.Result;

import retrofit2.Response;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public interface IBaseConverter <T, K>{

    @NotNull
    Result<K> convert(@NotNull Response<T> response) throws IOException;
}
