/*
 * A subtype of ApiResponse with no fields, so this case is told apart by type alone.
 */
package com.samsung.vsf.network;

public class ApiEmptyResponse<T> extends ApiResponse<T> {
}
