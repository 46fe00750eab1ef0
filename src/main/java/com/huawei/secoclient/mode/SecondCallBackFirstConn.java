/*
 * Pairs a callback flag and result with the server's FirstConnContent; it repeats the func and
 * result fields of CallBackMsgModel instead of extending it, so changes there do not reach this
 * class.
 */
package com.huawei.secoclient.mode;

public class SecondCallBackFirstConn
{

    /**
     * 回调函数标志
     */
    public String func;


    /**
     * 返回值
     */
    public String result;

    /**
     * 服务器返回信息
     */
    public FirstConnContent content;

    public FirstConnContent getContent()
    {
        return content;
    }

    public String getFunc()
    {
        return func;
    }

    public String getResult()
    {
        return result;
    }

    public void setContent(FirstConnContent content)
    {
        this.content = content;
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
