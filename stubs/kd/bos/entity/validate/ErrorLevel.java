// Stand-in for the host platform: how serious a validation error is.
package kd.bos.entity.validate;

public enum ErrorLevel {
    Error
}
