/*
 * Serializable holder that pairs an encryption and a decryption javax.crypto Cipher.
 */
package jp.gr.java_conf.nullsoft.bouken02;

import java.io.Serializable;

import javax.crypto.Cipher;

// 暗号器
public class SecCipher implements Serializable {
	private static final long serialVersionUID = 3951207478673705491L;
	public Cipher encCipher;
	public Cipher decCipher;

}
