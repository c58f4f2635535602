/*
 * Returns a token store for a given type string; the lookup may throw.
 */
package cdata.jdbc.exchange;

public interface ITokenStoreFactory {
    ITokenStore getStore(String type) throws Exception;
}
