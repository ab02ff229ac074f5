/*
 * Groups payment options into five lists by category: credit cards, debit cards, net banking, cash
 * cards and wallets, each holding ABPaymentCardType entries. The only constructor takes all five
 * in that order and stores the lists by reference. Getters and setters read or replace one list at
 * a time.
 */
package com.zensavel.mobile.operator.datamodel;

import java.util.ArrayList;

/**
 * Unlike ABPaymentCardType, this class is not Serializable, so it cannot be passed anywhere that
 * needs Java serialization of the whole response.
 */
public class ABPaymentCardResponse {

	private ArrayList<ABPaymentCardType> CreditCards;
	private ArrayList<ABPaymentCardType> DebitCards;
	private ArrayList<ABPaymentCardType> NetBanking;
	private ArrayList<ABPaymentCardType> CashCards;
	private ArrayList<ABPaymentCardType> Wallets;

	public ABPaymentCardResponse(ArrayList<ABPaymentCardType> creditCards, ArrayList<ABPaymentCardType> debitCards,ArrayList<ABPaymentCardType> netBanking, 
			ArrayList<ABPaymentCardType> cashCards,ArrayList<ABPaymentCardType> wallets){
		
		CreditCards = creditCards;
		DebitCards  = debitCards;
		NetBanking  = netBanking;		
		CashCards   = cashCards;		
		Wallets     = wallets;
	}	
	public ArrayList<ABPaymentCardType> getCreditCards() {
		return CreditCards;
	}
	public void setCreditCards(ArrayList<ABPaymentCardType> creditCards) {
		CreditCards = creditCards;
	}
	public ArrayList<ABPaymentCardType> getDebitCards() {
		return DebitCards;
	}
	public void setDebitCards(ArrayList<ABPaymentCardType> debitCards) {
		DebitCards = debitCards;
	}
	public ArrayList<ABPaymentCardType> getNetBanking() {
		return NetBanking;
	}
	public void setNetBanking(ArrayList<ABPaymentCardType> netBanking) {
		NetBanking = netBanking;
	}
	public ArrayList<ABPaymentCardType> getCashCards() {
		return CashCards;
	}
	public void setCashCards(ArrayList<ABPaymentCardType> cashCards) {
		CashCards = cashCards;
	}
	public ArrayList<ABPaymentCardType> getWallets() {
		return Wallets;
	}
	public void setWallets(ArrayList<ABPaymentCardType> wallets) {
		Wallets = wallets;
	}		
}
