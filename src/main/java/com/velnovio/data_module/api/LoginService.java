/*
 * Service interface declaring no methods; it contributes only its type.
 */
package com.velnovio.data_module.api;

public interface LoginService {
}
