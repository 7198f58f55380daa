package br.com.ixrerix.mobile;

/*
 * HOM - Homologação(teste) PRD - Produção DEV
 */
public enum TipoAplicacao {
	DEV, HOM, PRD;
}
