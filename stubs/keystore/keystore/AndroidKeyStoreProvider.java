// Stand-in for the device's Android keystore: the "AndroidKeyStore" java.security.Provider that Android installs
// when the app's process starts (Robolectric has none; the host's part registers this one). Only what the app's
// AppAccessCredentials calls: a KeyStore of type AndroidKeyStore (load(null), getKey, deleteEntry) and a
// KeyGenerator for AES that takes a KeyGenParameterSpec and stores a new AES key under the spec's alias, replacing
// any key there. Keys are kept in memory by the provider. The user counts as having just unlocked the device, so
// using a key never throws UserNotAuthenticatedException. The key is a plain AES key, so the app's
// Cipher "AES/CBC/PKCS7Padding" is served by the JVM's own providers (Conscrypt/BouncyCastle under Robolectric).
package keystore;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGenerator;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;

public class AndroidKeyStoreProvider extends Provider {
    /**
     * Each provider instance has its own map, so a second instance starts empty, and the keys end
     * with the process, unlike the device keystore, which keeps them across restarts.
     */
    private final Map<String, SecretKey> keys = new ConcurrentHashMap<>();

    public AndroidKeyStoreProvider() {
        super("AndroidKeyStore", "1.0", "Android KeyStore stand-in: AES keys in memory");
        putService(new Service(this, "KeyStore", "AndroidKeyStore", Store.class.getName(), null, null) {
            @Override
            public Object newInstance(Object constructorParameter) {
                return new Store(keys);
            }
        });
        putService(new Service(this, "KeyGenerator", "AES", AesGenerator.class.getName(), null, null) {
            @Override
            public Object newInstance(Object constructorParameter) {
                return new AesGenerator(keys);
            }
        });
    }

    static class Store extends KeyStoreSpi {
        private final Map<String, SecretKey> keys;

        Store(Map<String, SecretKey> keys) {
            this.keys = keys;
        }

        /** The keystore is the device's own: there is nothing to read from a stream. */
        @Override
        public void engineLoad(InputStream stream, char[] password) {
            if (stream != null) {
                throw new IllegalArgumentException("AndroidKeyStore loads from no stream");
            }
        }

        /** Null when no key is stored under the alias. */
        @Override
        public Key engineGetKey(String alias, char[] password) {
            return keys.get(alias);
        }

        @Override
        public void engineDeleteEntry(String alias) {
            keys.remove(alias);
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return keys.containsKey(alias);
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return keys.containsKey(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            return Collections.enumeration(keys.keySet());
        }

        @Override
        public int engineSize() {
            return keys.size();
        }

        // Keys come only from the KeyGenerator, and the store holds no certificates.
        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) throws KeyStoreException {
            // The real AndroidKeyStore accepts imported secret keys through setEntry with
            // KeyProtection; this store refuses every import.
            throw new KeyStoreException("keys are made by this provider's KeyGenerator only");
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
            throw new KeyStoreException("keys are made by this provider's KeyGenerator only");
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException {
            throw new KeyStoreException("no certificates in this store");
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            return null;
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            return null;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            // The real keystore gives each entry's creation date; here the date is null for every
            // alias.
            return null;
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
            throw new UnsupportedOperationException("AndroidKeyStore is not written to a stream");
        }
    }

    static class AesGenerator extends KeyGeneratorSpi {
        private final Map<String, SecretKey> keys;
        private KeyGenParameterSpec spec;
        private SecureRandom random;

        AesGenerator(Map<String, SecretKey> keys) {
            this.keys = keys;
        }

        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
            if (!(params instanceof KeyGenParameterSpec)) {
                throw new InvalidAlgorithmParameterException("a KeyGenParameterSpec is needed");
            }
            // Only the spec's alias and key size are used: its purposes, block modes, paddings and
            // authentication settings are not enforced, so the key works with any cipher mode,
            // unlike a real keystore key.
            this.spec = (KeyGenParameterSpec) params;
            this.random = random;
        }

        @Override
        protected void engineInit(SecureRandom random) {
            throw new IllegalStateException("a KeyGenParameterSpec is needed");
        }

        @Override
        protected void engineInit(int keySize, SecureRandom random) {
            throw new IllegalStateException("a KeyGenParameterSpec is needed");
        }

        /** A new AES key (128 bits unless the spec says otherwise), stored under the spec's alias. */
        @Override
        protected SecretKey engineGenerateKey() {
            if (spec == null) {
                throw new IllegalStateException("not initialized");
            }
            try {
                KeyGenerator aes = KeyGenerator.getInstance("AES");
                int size = spec.getKeySize() == -1 ? 128 : spec.getKeySize();
                aes.init(size, random);
                // getEncoded on this key gives the raw key bytes, whereas a real Android keystore
                // key gives null.
                SecretKey key = aes.generateKey();
                keys.put(spec.getKeystoreAlias(), key);
                return key;
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
