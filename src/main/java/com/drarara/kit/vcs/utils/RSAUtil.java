/*
 * Creates RSA key pairs and encrypts or decrypts short strings with RSA/ECB/PKCS1Padding, passing
 * keys and ciphertext around as Base64 text through Base64Util. A static block fetches one shared
 * KeyPairGenerator and KeyFactory for RSA. generate and the two key parsers depend on these, and
 * encrypt and decrypt build their keys through the parsers. Keys can also be written to files,
 * either as serialized Java objects or as key=value text lines.
 */
package com.drarara.kit.vcs.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.math.BigInteger;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.crypto.Cipher;

public class RSAUtil {
    /**
     * 算法
     */
    private static final String ALGORITHOM = "RSA";
    /**
     * Modulus length in bits used by generate. 2048 bits is 256 bytes, so one PKCS#1 v1.5 block
     * from encrypt carries at most 256 - 11 = 245 bytes of data.
     */
    private static final int KEY_SIZE = 2048;
    public static String PRIVATE = "privateKey";//私钥
    public static String PUBLIC = "publicKey";//公钥
    public static String MODULUS = "modulus";//模
    static String RSA_ALGORITHM = "RSA/ECB/PKCS1Padding";
    static String AES_ALGORITHM = "AES/CBC/PKCS5Padding";
    static String CHAR_ENCODING = "utf-8";

    static String publicKey = "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAObWjDUTnjwFhXT5OqOMhxoJkhMFBCHiI2q+MPNeo6VI1HLb26H0E8pt17cQciASM0lNF9V0C/yfR4mI/JDa098CAwEAAQ==";

    private static KeyPairGenerator keyPairGen = null;
    private static KeyFactory keyFactory = null;

    static {
        try {
            keyPairGen = KeyPairGenerator.getInstance(ALGORITHOM);
            keyFactory = KeyFactory.getInstance(ALGORITHOM);
        } catch (NoSuchAlgorithmException e) {
            // The failure is only printed and the field stays null, so generate and the key
            // parsers would then throw NullPointerException.
            e.printStackTrace();
        }
    }

    private static KeyPair oneKeyPair;

    /**
     * 随机生成RSA密钥对(默认密钥长度为2048)
     */
    public static Map<String, String> generate() {
        Map<String, String> map = new HashMap<>();
        SecureRandom random = new SecureRandom();
        // The shared generator is re-initialised on every call with KEY_SIZE and a fresh
        // SecureRandom.
        keyPairGen.initialize(KEY_SIZE, random);
        KeyPair keyPair = keyPairGen.genKeyPair();

        PrivateKey priKey = keyPair.getPrivate();
        PublicKey pubKey = keyPair.getPublic();
        // toByteArray gives the two's-complement form. A 2048-bit modulus has its top bit set, so
        // it comes out as 257 bytes with a leading zero byte.
        BigInteger modulus = ((RSAPublicKey) keyPair.getPublic()).getModulus();

        map.put(PRIVATE, Base64Util.encode(priKey, CHAR_ENCODING));
        map.put(PUBLIC, Base64Util.encode(pubKey, CHAR_ENCODING));
        map.put(MODULUS, Base64Util.encode(modulus.toByteArray(), CHAR_ENCODING));
        return map;
    }

    /**
     * 将密钥序列化到文件
     *
     * @param key
     * @param filePath
     * @throws IOException
     */
    public static void serialize(Key key, String filePath) throws IOException {
        FileOutputStream f = null;
        ObjectOutputStream b = null;
        File file = new File(filePath);
        try {
            f = new FileOutputStream(file);
            b = new ObjectOutputStream(f);
            // Uses Java object serialization, so only ObjectInputStream with a compatible Key
            // class can read the file back; an existing file at the path is overwritten.
            b.writeObject(key);
            b.flush();
        } finally {
            if (b != null) {
                // Closing the object stream also closes f, so the later close of f does nothing
                // more.
                b.close();
            }
            if (f != null) {
                f.close();
            }
        }
    }

    public static void serialize(Map<String, String> encodeKey, String filePath) throws IOException {
        FileOutputStream f = null;
        OutputStreamWriter out = null;
        File file = new File(filePath);
        try {
            f = new FileOutputStream(file);
            // No charset is given, so the platform default encoding is used.
            out = new OutputStreamWriter(f);
            Iterator<Map.Entry<String, String>> it = encodeKey.entrySet().iterator();

            // Writes one key=value line per entry in the map's iteration order, which a HashMap
            // does not fix.
            while (it.hasNext()) {
                Map.Entry<String, String> current = it.next();
                out.write(current.getKey());
                out.write("=");
                out.write(current.getValue());
                out.write("\n");
            }
            out.flush();
        } finally {
            if (out != null) {
                out.close();
            }
            if (f != null) {
                f.close();
            }
        }
    }

    public static String encrypt(byte[] data, String publicKey) {
        try {
            Cipher cipher = Cipher.getInstance(RSA_ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, getPublicKey(publicKey));
            // doFinal throws if data is longer than the key's block limit (245 bytes for a
            // 2048-bit key). Any exception, including one from a key that failed to parse, is
            // printed and turned into a null result.
            byte[] output = cipher.doFinal(data);
            return Base64Util.encode(output, CHAR_ENCODING);
        } catch (Exception e) {
            System.out.println(e.getMessage());
            return null;
        }
    }

    public static String decrypt(String data, String privateKey) {
        try {
            // Uses RSA_ALGORITHM, so the padding matches the one used by encrypt.
            Cipher cipher = Cipher.getInstance(RSA_ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, getPrivateKey(privateKey));
            // Expects the Base64 text that encrypt returns. The plaintext bytes are decoded as
            // UTF-8, and any failure yields null.
            byte[] output = cipher.doFinal(Base64Util.decode(data));
            return new String(output, CHAR_ENCODING);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取公钥，由Base64编码的X509数据生成
     *
     * @param keyBytes
     * @return
     */
    public static Key getPublicKey(String keyBytes) {
        // Expects Base64 of a DER X.509 SubjectPublicKeyInfo, the form a public key's getEncoded
        // gives. An invalid spec prints a trace and returns null.
        X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(Base64Util.decode(keyBytes));
        Key publicKey = null;
        try {
            publicKey = keyFactory.generatePublic(publicKeySpec);
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        }
        return publicKey;
    }

    /**
     * 获取私钥，由Base64编码的PKCS8数据生成
     *
     * @param keyBytes
     * @return
     */
    public static Key getPrivateKey(String keyBytes) {
        // Expects Base64 of PKCS#8 DER. Invalid data returns null, which then makes decrypt return
        // null as well.
        PKCS8EncodedKeySpec privateKeySpec = new PKCS8EncodedKeySpec(Base64Util.decode(keyBytes));
        Key privateKey = null;
        try {
            privateKey = keyFactory.generatePrivate(privateKeySpec);
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        }
        return privateKey;
    }
}
