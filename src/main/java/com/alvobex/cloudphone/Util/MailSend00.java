/*
 * Sends one plain-text email in the same way as MailSend, but from a different fixed sender
 * account. Its connection always goes to the built-in host on the transport's default port and has
 * no system-property override. The recipient, subject and body come from the constructor, and
 * every send opens and closes its own connection.
 */
package com.alvobex.cloudphone.Util;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class MailSend00 {
    /**
     * Only parsed inside sendMail, so an invalid address fails there with a MessagingException
     * rather than in the constructor.
     */
    private final String mAdress;
    private final String mTitle;
    private final String mMsg;

	private static final String Ep = "YOUR_SMTP_PASSWORD_2";
	private static final String email="mailer@mail.example";
    public MailSend00(String mAdress, String mTitle, String mMsg) {
        this.mAdress = mAdress;
        this.mTitle = mTitle;
        this.mMsg = mMsg;
    }

    public void sendMail() throws MessagingException {
		Properties props = new Properties();
		props.put("mail.smtp.host", "smtp.163.cn");
		props.put("mail.smtp.auth", "true");
		Authenticator authenticator = new MyAuthenticator(email,Ep);

		Session session = Session.getInstance(props, authenticator);
		// Debug output logs the SMTP dialogue on every send.
		session.setDebug(true);
		MimeMessage message = new MimeMessage(session);
		// 设置发送信息的发出人
		message.setFrom(new InternetAddress(email));
		// 设置发送信息的目的地
		InternetAddress to_address = new InternetAddress(mAdress);

		// CC to the sender's own address means that account also keeps a copy of each mail.
		message.addRecipients(MimeMessage.RecipientType.CC,email);
		message.addRecipient(Message.RecipientType.TO, to_address);
		//邮件正文
		message.setSubject(mTitle);
		message.setText(mMsg);
		message.saveChanges();

		// 连接了发送服务器的一个Session
		Transport transport = session.getTransport("smtp");
		// Host and account are fixed here, with no port argument, so the transport uses its
		// default SMTP port.
		transport.connect("smtp.163.com", email, Ep);

		try {
			transport.sendMessage(message, message.getAllRecipients());
		} finally {
			// Runs even when sendMessage throws, so a failed send still releases the connection.
			transport.close();
		}
	}

	/**
	 * Returns the fixed account credentials whenever the session asks for authentication.
	 */
	class MyAuthenticator extends Authenticator {
		private final String strUser;
		private final String strPwd;

		public MyAuthenticator(String user, String pwd) {
			strUser = user;
			strPwd = pwd;
		}

		protected PasswordAuthentication getPasswordAuthentication() {
			return new PasswordAuthentication(strUser, strPwd);
		}
	}
}
