/*
 * Builds a separator-joined string from the constructor's raw value and returns it either as is
 * through finish or Base64-encoded through getJson.
 */
package com.zalneto.androidClient.sdkevent;

class JsonUtil{

    private String gRaw;
    private String gSeperator;

    protected JsonUtil(String raw) {
        gRaw = raw;
        gSeperator = "|";
    }

    protected JsonUtil appendRaw(String str)
    {
        // Uses the separator current at call time: new JsonUtil("a").appendRaw("b") gives "a|b",
        // and a later setSeperator(",") changes only later appends.
        gRaw = gRaw + gSeperator + str;
        return this;
    }

    protected JsonUtil setSeperator(String seperator)
    {
        gSeperator = seperator;
        return this;
    }

    // 参数未使用，返回Base64编码后的原始串
    protected String getJson(String str){
        // Kept if encoding throws; Base64Util returns its own "Base64 Fail" for its internal
        // errors.
        String json = "getJson Fail";
        try{
            json = Base64Util.encodeBase64(gRaw);
        }catch(Exception e){}
        return json;
    }

    protected String finish()
    {
        return gRaw;
    }
}
