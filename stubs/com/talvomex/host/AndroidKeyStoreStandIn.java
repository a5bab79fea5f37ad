// Stand-in for Android's keystore, a device service that Robolectric lacks: a java.security
// Provider named "AndroidKeyStore" whose KeyStore keeps its keys in memory and whose AES
// KeyGenerator stores each key it makes under the alias of its KeyGenParameterSpec. The keys are
// plain AES keys that the JVM's own ciphers use.
package com.talvomex.host;

import android.security.keystore.KeyGenParameterSpec;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keys live only as long as the process, whereas Android's keystore keeps them on the device
 * across restarts.
 */
public final class AndroidKeyStoreStandIn extends Provider {
  private static final Map<String, Key> KEYS = new ConcurrentHashMap<>();

  private AndroidKeyStoreStandIn() {
    super("AndroidKeyStore", "1.0", "In-memory stand-in for Android's keystore");
    put("KeyStore.AndroidKeyStore", Store.class.getName());
    put("KeyGenerator.AES", AesGenerator.class.getName());
  }

  /** Installs the provider once per process. */
  public static synchronized void install() {
    if (Security.getProvider("AndroidKeyStore") == null) Security.addProvider(new AndroidKeyStoreStandIn());
  }

  public static final class Store extends KeyStoreSpi {
    @Override public Key engineGetKey(String alias, char[] password) { return KEYS.get(alias); }
    @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
    @Override public Certificate engineGetCertificate(String alias) { return null; }
    /**
     * Gives the time of each call, not the time the key was stored as Android's keystore does.
     */
    @Override public Date engineGetCreationDate(String alias) { return new Date(); }
    @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { KEYS.put(alias, key); }
    @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { throw new UnsupportedOperationException(); }
    @Override public void engineSetCertificateEntry(String alias, Certificate cert) { throw new UnsupportedOperationException(); }
    @Override public void engineDeleteEntry(String alias) { KEYS.remove(alias); }
    @Override public Enumeration<String> engineAliases() { return Collections.enumeration(KEYS.keySet()); }
    @Override public boolean engineContainsAlias(String alias) { return KEYS.containsKey(alias); }
    @Override public int engineSize() { return KEYS.size(); }
    @Override public boolean engineIsKeyEntry(String alias) { return KEYS.containsKey(alias); }
    @Override public boolean engineIsCertificateEntry(String alias) { return false; }
    @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
    @Override public void engineStore(OutputStream stream, char[] password) {}
    @Override public void engineLoad(InputStream stream, char[] password) {}

    @Override
    public boolean engineEntryInstanceOf(String alias, Class<? extends KeyStore.Entry> entryClass) {
      return entryClass == KeyStore.SecretKeyEntry.class && KEYS.containsKey(alias);
    }
  }

  public static final class AesGenerator extends KeyGeneratorSpi {
    private KeyGenParameterSpec spec;
    private SecureRandom random = new SecureRandom();

    @Override protected void engineInit(SecureRandom random) { this.random = random; }
    @Override protected void engineInit(int keySize, SecureRandom random) { throw new UnsupportedOperationException(); }

    @Override
    protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
      spec = (KeyGenParameterSpec) params;
      if (random != null) this.random = random;
    }

    @Override
    protected SecretKey engineGenerateKey() {
      // An unset key size gives 256 bits, so 32 bytes, where Android's keystore makes 128-bit AES
      // keys by default.
      byte[] bytes = new byte[(spec.getKeySize() > 0 ? spec.getKeySize() : 256) / 8];
      random.nextBytes(bytes);
      // Android's keystore keys keep their material hidden and refuse uses outside the spec's
      // purposes and modes, but this key is plain bytes that any cipher accepts.
      SecretKey key = new SecretKeySpec(bytes, "AES");
      KEYS.put(spec.getKeystoreAlias(), key);
      return key;
    }
  }
}
