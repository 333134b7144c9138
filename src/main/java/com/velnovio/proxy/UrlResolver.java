/*
 * Turns a uri string into a resolved URL. Callers reach it through Services.getUrlResolver.
 */
package com.velnovio.proxy;

public interface UrlResolver {

    String resolveUrl(String uri);

}
