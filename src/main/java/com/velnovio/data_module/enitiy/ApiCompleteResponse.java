/*
 * ApiResponse subclass that adds no fields; its constructor only calls super.
 */
package com.velnovio.data_module.enitiy;

public final class ApiCompleteResponse<T> extends ApiResponse<T> {
    public ApiCompleteResponse() {
        super();
    }
}
