/*
 * Holds a callback's flag string and its result string; both fields are public, so callers may set
 * them directly or through the setters.
 */
package com.huawei.secoclient.mode;

/**
   回调函数实体类
 */
public class CallBackMsgModel
{

    /**
       回调函数标志
     */
    public String func;

    /**
       回调函数get方法
     */
    public String getFunc()
    {
        return func;
    }

    /**
      返回值
     */
    public String result;


    public String getResult()
    {

        return result;
    }

    public void setFunc(String func)
    {
        this.func = func;
    }

    public void setResult(String result)
    {
        this.result = result;
    }
}
