/*
 * Holds close-button settings. The no-argument constructor keeps the defaults, while the parsing
 * constructor overwrites every field with attribute values, which may be null.
 */
package com.zenrevan.adshift.sdk.models;

public class CloseButton{
	
	public boolean enabled=false;
	public String label="[Fermer]";
	public String horizontalAlign="right";
	public String verticalAlign="top";
	public String color="#FFeeeeee";
	public int delay;
	
	public CloseButton(){
		
	}
	
	public CloseButton(String disp, String text, String halign, String valign, String color, String delay){
		enabled=(disp!=null)&&(disp.equals("1"));
		label=text;
		horizontalAlign=halign;
		verticalAlign=valign;
		this.color=color;
		// A missing or non-numeric delay leaves delay at 0.
		if(delay!=null){
			try{
				this.delay = Integer.parseInt(delay);
			}
			catch(NumberFormatException e){
				e.printStackTrace();
			}
		}
	}
}
