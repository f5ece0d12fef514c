/*
 * Shared default error text and the success/failure callback interface that request helpers report
 * through.
 */
package peltarix.securegion.com.Commons;

public class BaseService {

    public static String defaultErrorMessage = "Sorry, we are unable to process your request.";

    public interface OnServiceRequest {

        public void onRequestSuccess(Object response);

        public void onRequestFailure(String errorMessage);
    }
}
