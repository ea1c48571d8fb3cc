/*
 * RSA encryption with a Base64 public key and decryption with a Base64 private key, each working
 * through the input in fixed-size chunks. The String overloads convert through UTF-8 and Base64
 * and delegate to the byte[] versions, which parse the key, run RSA/ECB/PKCS1Padding once per
 * chunk and concatenate the outputs. Failures in key parsing or in the cipher are thrown to the
 * caller.
 */
package com.meizu.cloud.app.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSASignature {

    public static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCwARLMrYoxe5+38DLHrscsjOtq\n" +
            "ZbT/+tNqbGW0QNM5/9fXEBbNdMevI2eXnLSUSlxR9Yg87eeyymj6K8MJPnkbEg2/\n" +
            "I4/v/b2VQFzUuDVQizQwufgmTNop3vaV0EMqiMz0nZBbPuWlNFqxNF9V/IxN/5Vk\n" +
            "pILC6ed0s71o1Y6GmwIDAQAB";

    //用公钥加密数据
    public static String encryptByPublicKey(String data, String base64PubKey) throws Exception{
        // UTF-8 encodes data, encrypts it, and Base64 encodes the concatenated cipher blocks.
        return Base64.encode(encryptByPublicKey(data.getBytes("UTF-8"),base64PubKey));
    }

    public static byte[] encryptByPublicKey(byte[] plainData, String base64PubKey) throws Exception{
        byte[] keyBytes = Base64.decode(base64PubKey);
        // The key must be the DER bytes of an X.509 public key structure, otherwise generatePublic
        // throws.
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey publicKey = keyFactory.generatePublic(keySpec);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE,publicKey);
        ByteArrayInputStream inputStream = new ByteArrayInputStream(plainData);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Plaintext is split into 64-byte chunks, each encrypted by its own doFinal, since one RSA
        // operation takes only a limited amount of data; empty input gives an empty result. E.g.
        // 150 bytes become chunks of 64, 64 and 22, giving three cipher blocks.
        byte[] buf = new byte[64];
        int readLen;
        while((readLen = inputStream.read(buf)) != -1){
            if(buf.length == readLen){
                outputStream.write(cipher.doFinal(buf));
            }else{
                // A short final chunk is copied into an exactly sized array so the cipher sees
                // only the bytes read, not leftovers from the previous chunk.
                byte[] temp = new byte[readLen];
                for(int i = 0; i < readLen; i++){
                    temp[i] = buf[i];
                }
                outputStream.write(cipher.doFinal(temp));
            }
        }
        return outputStream.toByteArray();
    }

    public static String decryptByPrivateKey(String base64Data,String base64PrivateKey) throws Exception{
        return new String(decryptByPrivateKey(Base64.decode(base64Data), base64PrivateKey),"UTF-8");
    }

    public static byte[] decryptByPrivateKey(byte[] encodedData, String base64PrivateKey) throws Exception{
        byte[] keyBytes = Base64.decode(base64PrivateKey);
        // The key must be PKCS#8 DER bytes, otherwise generatePrivate throws.
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PrivateKey privateKey = keyFactory.generatePrivate(keySpec);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE,privateKey);
        ByteArrayInputStream inputStream = new ByteArrayInputStream(encodedData);
        ByteArrayOutputStream writer = new ByteArrayOutputStream();
        // Ciphertext is consumed as 128-byte blocks, one doFinal each, so it is expected to be a
        // concatenation of blocks of that size; a shorter tail is still passed to doFinal on its
        // own.
        byte[] buf = new byte[128];//1024bit
        int bufl;
        while ((bufl = inputStream.read(buf)) != -1) {
            byte[] block = null;
            if (buf.length == bufl) {
                block = buf;
            } else {
                block = new byte[bufl];
                for (int i = 0; i < bufl; i++) {
                    block[i] = buf[i];
                }
            }
            writer.write(cipher.doFinal(block));
        }
        return writer.toByteArray();
    }
}
