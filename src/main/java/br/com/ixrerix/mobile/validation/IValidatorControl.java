/*
 * Contract validateAll relies on: enabled flag, check, failure message.
 */
package br.com.ixrerix.mobile.validation;

public interface IValidatorControl {
    public boolean isValidatorEnabled();

    boolean validate();

    String getValidationMessage();
}
