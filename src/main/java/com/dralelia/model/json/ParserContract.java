/*
 * Empty interface that ResponseParser implements; it declares no methods.
 */
package com.dralelia.model.json;

public interface ParserContract {

}
