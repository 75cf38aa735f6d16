/*
 * Mutable pair of an integer code and a message, both set by the constructor and replaceable
 * afterwards through the setters.
 */
package app.model;

public class ResultStatus {
    private int code;
    private String message;

    public ResultStatus(int code, String message){
        this.code = code;
        this.message = message;
    }

    public int getCode(){
        return this.code;
    }

    public String getMessage(){
        return this.message;
    }

    public void setCode(int code){
        this.code = code;
    }

    public  void setMessage(String message){
        this.message = message;
    }
}
