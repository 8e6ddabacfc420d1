/*
 * Outcome of an account registration: full success, partial success, or one of two failures.
 */
package pl.garvafen.instafetch.service;

public enum RegistrationResult {

    Success,
    PartialSuccess_CouldntSetPassword,
    Failed_UsernameTaken,
    Failed_UnknownServiceError

}
