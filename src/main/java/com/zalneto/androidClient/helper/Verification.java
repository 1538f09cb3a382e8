/*
 * Checks user input against format rules with regular expressions, several methods storing the
 * match in the shared temp field before returning it.
 */
package com.zalneto.androidClient.helper;

import java.util.regex.Pattern;

public class Verification {
	
	Boolean temp=null;
	
	 /**
	 * 验证用户名命名规则
	 */
	 //字母、数字组成的字符串，至少6位至多22位
	 public boolean verificationUsername(String name){   
			// The lookahead demands at least one letter, so a string of only digits fails.
			temp= Pattern.compile("(?=.*?[A-z])[\\d[A-z]]{6,22}").matcher(name).matches();   //^ 一般放在括号中表示非   
			if(temp){   
				return true;       
			} 
			
			return false;
		  }
	 
	 /**
	 * 验证用户名命名规则
	 */
	 //由ASCII可打印字符(0x21到0x7e范围内)构成，至少6位至多22位
	 public boolean verificationLoginCommonUsername(String name){   
			temp= Pattern.compile("^[\\x21-\\x7e]{6,22}$").matcher(name).matches();   //^ 一般放在括号中表示非   
			if(temp){   
				return true;       
			} 
			
			return false;
		  }
	 
	 /**
	 * 验证用户命名规则和密码定义
	 */
	public boolean verificationNameAndPassword(String name,String password)
	{
		 Boolean temp1 = Pattern.compile("(?=.*?[A-z])[\\d[A-z]]{6,16}").matcher(name).matches();   
		 // The name is capped at 16 here; the password needs 6 to 22 printable ASCII characters,
		 // at least one not a digit.
		 Boolean temp2 = Pattern.compile("^(?=.*?[\\x21-\\x2f|\\x3a-\\x7e])[\\x21-\\x7e]{6,22}$").matcher(password).matches();
		 
		 // A failing name decides the result; the password check counts only when the name passes.
		 if(!temp1)
			 return  temp1;
		 else
			 return temp2;
		 
		 
	}
	 
	/**
	 * 验证密码命名规则
	 */
	public boolean verificationPassword(String password)
	{
		 //由ASCII可打印字符(0x21到0x7e范围内)构成的6至22位字符串，且必须包含至少一个非数字字符。
		temp = Pattern.compile("^(?=.*?[\\x21-\\x2f|\\x3a-\\x7e])[\\x21-\\x7e]{6,22}$").matcher(password).matches();

		if(temp){   
			return true;       
		} 
		
		return false;
	}
	
	/**
	 * 验证电话号码命名规则
	 */
	public boolean verificationPhone(String phone)
	{
		 // Accepts exactly 11 digits starting with 1 then 3, 4, 5, 7 or 8, as in 13812345678.
		 temp = Pattern.compile("^1[34578]\\d{9}$").matcher(phone).matches();   //^ 一般放在括号中表示非   
		  if(temp){   
			   return true;       
		  }  
		  
		  return false;
	}
	
	/**
	 * 验证邮箱地址规则
	 */
	public boolean verificationMail(String mail)
	{
		// Only the presence of an @ is checked; a null address throws.
		if(mail.contains("@"))
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
}
