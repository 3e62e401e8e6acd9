/*
 * Immutable holder of the gateway key strings and the run's random, built by PluginInitializer
 * from upomp.properties.
 */
package cn.com.lordavo.plugin.unionpay.entity;

/** The gateway's RSA public key (hex) and this run's random. */
public class ConfigEntity {
    private final String modulus;
    private final String exponent;
    private final String random;

    /**
     * Values are kept as given; modulus and exponent are hex text of the form RsaUtil.getPublicKey
     * parses.
     */
    public ConfigEntity(String modulus, String exponent, String random) {
        this.modulus = modulus;
        this.exponent = exponent;
        this.random = random;
    }

    public String getModulus() { return modulus; }
    public String getExponent() { return exponent; }
    public String getRandom() { return random; }
}
