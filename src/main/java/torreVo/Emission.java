/*
 * Holds one TV programme: its channel and start and end times are fixed at construction, while the
 * text fields are package-visible so the parser in this package fills them as it reads.
 */
package torreVo;

import java.util.Date;

public class Emission
// Une emission d'un programme TV
{
	private Chaine chaine;
	private Date debut;
	private Date fin;
	/**
	 * Starts empty rather than null so the parser can test length()==0 to keep only the first
	 * title.
	 */
	String titre="";
	String sousTitre;
	String categorie;
	String description;

	public Emission(Chaine chaine,Date debut,Date fin)
	{
		this.chaine=chaine;
		this.debut=debut;
		this.fin=fin;
	}

	public Chaine getChaine()
	{
		return chaine;
	}

	public Date getDebut()
	{
		return debut;
	}

	public Date getFin()
	{
		return fin;
	}

	public String getTitre()
	{
		return titre;
	}

	public String getSousTitre()
	{
		return sousTitre;
	}

	public String getCategorie()
	{
		return categorie;
	}

	public String getDescription()
	{
		return description;
	}
}
