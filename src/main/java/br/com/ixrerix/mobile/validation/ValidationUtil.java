package br.com.ixrerix.mobile.validation;

public abstract class ValidationUtil {
    /**
     * Accepts digits with optional dots and dashes. A null string throws before the try. Non-digit
     * characters, or other than eleven digits, return false.
     */
    public static boolean validaCPF(String strCpf)
    {
        boolean result = false;
        int iDigito1Aux = 0;
        int iDigito2Aux = 0;
        boolean isEmpty = strCpf.length() == 0;
        try
        {
            if(!isEmpty)
            {
                String digits =  strCpf.replace('.',  ' ').replace('-', ' ');
                digits = digits.replaceAll(" ","");
                // A sequence of one repeated digit is rejected outright.
                if(digits.equals("00000000000") || digits.equals("11111111111") ||
                        digits.equals("22222222222") || digits.equals("33333333333") ||
                        digits.equals("44444444444") || digits.equals("55555555555") ||
                        digits.equals("66666666666") || digits.equals("77777777777") ||
                        digits.equals("88888888888") || digits.equals("99999999999"))

                {
                    return false;
                }

                // Weighted sums of the first nine digits for the two check digits
                for(int iCont = 1; iCont<digits.length()-1;iCont++)
                {
                    // For 11 digits, iCont runs 1..9, with weights 10..2 for the first check digit
                    // and 11..3 for the second.
                    int iDigitoCPF = Integer.valueOf(digits.substring(iCont -1, iCont));
                    iDigito1Aux +=(11-iCont) * iDigitoCPF;
                    iDigito2Aux += (12-iCont) * iDigitoCPF;
                }

                // A remainder of 0 or 1 gives digit 0, otherwise 11 minus the remainder. For
                // example, sum 100 gives remainder 1 and digit 0; sum 97 gives remainder 9 and
                // digit 2.
                int iRestoDivisao = (iDigito1Aux % 11);
                int iDigito1;
                if(iRestoDivisao < 2)
                {
                    iDigito1 =0;
                }else{
                    iDigito1 =11 - iRestoDivisao;
                }
                // The second check digit also counts the first one, with weight 2.
                iRestoDivisao = (iDigito2Aux + (2*iDigito1)) % 11;
                int iDigito2;
                if (iRestoDivisao < 2)
                {
                    iDigito2 = 0;
                }else{
                    iDigito2 = 11 - iRestoDivisao;
                }

                // Compared as text against the last two characters; only eleven digits make a CPF.
                String strDigitoVerificador = digits.substring(digits.length() - 2, digits.length());
                String strDigitoResultado = String.valueOf(iDigito1) + String.valueOf(iDigito2);
                result = digits.length() == 11 && strDigitoVerificador.equals(strDigitoResultado);
            }
        }
        catch(Exception ex)
        {
            result = false;
        }
        return result;
    }
}
