package torreVo;

public class Chaine
// Une chaine : de la liste des chaines (nom et adresse) ou d'un programme TV (nom et identifiant)
{
	private String nomChaine;
	private String adresseChaine;
	private String idChaine;

	/**
	 * Fields the source lacks stay null. The XMLTV parser passes no address.
	 */
	public Chaine(String nomChaine,String adresseChaine,String idChaine)
	{
		this.nomChaine=nomChaine;
		this.adresseChaine=adresseChaine;
		this.idChaine=idChaine;
	}

	public String getNomChaine()
	{
		return nomChaine;
	}

	public String getAdresseChaine()
	{
		return adresseChaine;
	}

	public String getIdChaine()
	{
		return idChaine;
	}
}
