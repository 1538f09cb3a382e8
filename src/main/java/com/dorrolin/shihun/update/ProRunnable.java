/*
 * Counts progress from spro up to epro - 1, passing each value to UpdateEngineActivity.NotifyStep
 * with a pause of sec seconds between steps. For example, spro 3 and epro 6 report 3, 4 and 5, and
 * nothing is reported when spro >= epro.
 */
package com.dorrolin.shihun.update;

class ProRunnable implements Runnable{
	int spro;//开始进度
	int epro;//结束进度
	int sec;
	
	@Override
	public void run() {
		while(true){
			if(spro>=epro){
				break;
			}
			UpdateEngineActivity.NotifyStep(spro);
			spro++;
			
			try {
				Thread.sleep(sec*1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	public int getSpro() {
		return spro;
	}
	public void setSpro(int spro) {
		this.spro = spro;
	}
	public int getEpro() {
		return epro;
	}
	public void setEpro(int epro) {
		this.epro = epro;
	}
	public int getSec() {
		return sec;
	}
	public void setSec(int sec) {
		this.sec = sec;
	}
	
}
