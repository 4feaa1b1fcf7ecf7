package tallalor.indicadoresensalud.utils;

/**
 * Callback that receives the raw JSON text of a finished request.
 */
public interface OnTaskCompleted {
    void JsonParseResult(String jsonResult);
}
