package pl.garvafen.instafetch.service;

public enum SaveResult {

    Success,
    PartialSuccess_CouldntSetPassword,
    Failed_UsernameTaken,
    Failed_UnknownServiceError

}
