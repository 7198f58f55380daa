/*
 * The two HTTP verbs RestRequest can send, passed as the task argument.
 */
package br.com.ixrerix.mobile.net;

public enum RequestMethod
{
    POST,
    GET
}
