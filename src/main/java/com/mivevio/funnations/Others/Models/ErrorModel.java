/*
 * Error payload whose nested errors object, created up front, holds message and code.
 */
package com.mivevio.funnations.Others.Models;

public class ErrorModel {
    public errors errors=new errors();

    public class errors{
        public Object message;
        public String code;
    }
}
