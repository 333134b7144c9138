/*
 * Empty Serializable base type that several entities in this package extend.
 */
package com.velnovio.data_module.enitiy;

import java.io.Serializable;

public class BaseEntity implements Serializable {

}
