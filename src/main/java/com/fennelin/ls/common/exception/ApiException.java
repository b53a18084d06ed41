/*
 * Checked exception that carries one ErrorCode describing why a request failed. The static
 * factories build one for each of the four codes, so callers need not name the enum.
 */
package com.fennelin.ls.common.exception;

public class ApiException extends Exception {
    private ErrorCode error;

    public ApiException(ErrorCode error) {
        this.error = error;
    }

    public ErrorCode getError() {
        return error;
    }

    @Override
    public String toString() {
        // Prints the code, a colon, the English description and a line break, for example
        // "103:Problem parsing JSON content"; localizedMessage is not used here.
        return error.code + ":" + error.description + "\n";
    }

    public static ApiException networkError(){
        return new ApiException(ErrorCode.Network_Error);
    }

    public static ApiException networkUnavailable(){
        return new ApiException(ErrorCode.Network_NoConnected);
    }

    public static ApiException parseError(){
        return new ApiException(ErrorCode.Parse_Json_Error);
    }

    public static ApiException noData(){
        return new ApiException(ErrorCode.NO_DATA);
    }
}
