package com.brivezo.model.data;

/**
 * 座位实体类
 */
public class Seat {

	private String seatNo; //座位编号，下单时作为seat_no
	private String seatInfo; //座位显示名称，如"5排7座"
	private String seatPieceNo; //区号
	private String seatRow; //排号
	private String seatCol; //座号
	private int graphRow; //座位图中的行，从1开始
	private int graphCol; //座位图中的列，从1开始
	private int seatType; //座位类型，1为情侣座
	private boolean loverL; //是否情侣座的左座
	private int seatState; //座位状态：0可选 1已售 200已选中

	/**
	 * 选中座位. A free seat and a seat already in the selected state (200, as drawn back by
	 * SeatLayout) can be selected; a booked seat cannot.
	 * 
	 * @return true when the seat is now selected
	 */
	public boolean selectSeat() {
		if (seatState == 0 || seatState == 200) {
			seatState = 200;
			return true;
		}
		return false;
	}

	/**
	 * 取消选中座位，已选中的座位恢复为可选，已售座位不变.
	 */
	public void cancelSelected() {
		if (seatState == 200) {
			seatState = 0;
		}
	}

	public String getSeatNo() {
		return seatNo;
	}

	public void setSeatNo(String seatNo) {
		this.seatNo = seatNo;
	}

	public String getSeatInfo() {
		return seatInfo;
	}

	public void setSeatInfo(String seatInfo) {
		this.seatInfo = seatInfo;
	}

	public String getSeatPieceNo() {
		return seatPieceNo;
	}

	public void setSeatPieceNo(String seatPieceNo) {
		this.seatPieceNo = seatPieceNo;
	}

	public String getSeatRow() {
		return seatRow;
	}

	public void setSeatRow(String seatRow) {
		this.seatRow = seatRow;
	}

	public String getSeatCol() {
		return seatCol;
	}

	public void setSeatCol(String seatCol) {
		this.seatCol = seatCol;
	}

	public int getGraphRow() {
		return graphRow;
	}

	public void setGraphRow(int graphRow) {
		this.graphRow = graphRow;
	}

	public int getGraphCol() {
		return graphCol;
	}

	public void setGraphCol(int graphCol) {
		this.graphCol = graphCol;
	}

	public int getSeatType() {
		return seatType;
	}

	public void setSeatType(int seatType) {
		this.seatType = seatType;
	}

	public boolean isLoverL() {
		return loverL;
	}

	public void setLoverL(boolean loverL) {
		this.loverL = loverL;
	}

	public int getSeatState() {
		return seatState;
	}

	public void setSeatState(int seatState) {
		this.seatState = seatState;
	}
}
