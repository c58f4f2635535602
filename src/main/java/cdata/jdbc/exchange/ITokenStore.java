/*
 * Reads and writes a token keyed by a secret, with a lock per secret that can expire.
 */
package cdata.jdbc.exchange;

public interface ITokenStore { 
    String readToken(String secret) throws Exception; 
    void writeToken(String secret, String token) throws Exception; 
    void acquireLock(String secret, int expirySeconds) throws Exception; 
    void releaseLock(String secret) throws Exception; 
}
