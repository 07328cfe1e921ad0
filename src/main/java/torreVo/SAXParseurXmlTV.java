package torreVo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class SAXParseurXmlTV extends DefaultHandler
// Lit un fichier XMLTV : les chaines (<channel>) et leurs emissions (<programme>)
{
	private Programme programme=new Programme();
	private Map<String,Chaine> chaines=new HashMap<String,Chaine>();
	private String idChaineAct=null;
	private Emission emissionAct=null;
	private StringBuilder texte=new StringBuilder();

	public void startElement(String uri,String nomLocal,String nom,Attributes attributs)
	{
		// Otherwise, text before a child element would join the child's value.
		texte.setLength(0);
		// Compares qualified names, so prefixed elements are not recognised.
		if (nom.equals("channel"))
			idChaineAct=attributs.getValue("id");
		else if (nom.equals("programme"))
		{
			// Sans fin donnee, l'emission finit a son debut
			String debut=attributs.getValue("start");
			String fin=attributs.getValue("stop");
			// An undeclared channel id still gets a channel, through getChaine.
			emissionAct=new Emission(getChaine(attributs.getValue("channel")),lireDate(debut),lireDate(fin==null?debut:fin));
		}
	}

	public void characters(char[] car,int debut,int longueur)
	{
		texte.append(car,debut,longueur);
	}

	public void endElement(String uri,String nomLocal,String nom)
	{
		// idChaineAct is set only inside <channel>, so a display-name elsewhere is ignored.
		String valeur=texte.toString().trim();

		// Seule la premiere valeur de chaque element est gardee
		if (nom.equals("display-name")&&idChaineAct!=null&&!chaines.containsKey(idChaineAct))
			chaines.put(idChaineAct,new Chaine(valeur,null,idChaineAct));
		else if (nom.equals("channel"))
			idChaineAct=null;
		else if (emissionAct!=null)
		{
			// Fields are read only inside <programme>. The empty titre stands for "not yet read".
			if (nom.equals("title")&&emissionAct.titre.length()==0)
				emissionAct.titre=valeur;
			else if (nom.equals("sub-title")&&emissionAct.sousTitre==null)
				emissionAct.sousTitre=valeur;
			else if (nom.equals("category")&&emissionAct.categorie==null)
				emissionAct.categorie=valeur;
			else if (nom.equals("desc")&&emissionAct.description==null)
				emissionAct.description=valeur;
			else if (nom.equals("programme"))
			{
				programme.ajouterEmission(emissionAct);
				emissionAct=null;
			}
		}
		texte.setLength(0);
	}

	private Chaine getChaine(String idChaine)
	// La chaine declaree par <channel>, ou une chaine nommee par son identifiant
	{
		// Named by its id, with no address.
		if (!chaines.containsKey(idChaine))
			chaines.put(idChaine,new Chaine(idChaine,null,idChaine));
		return chaines.get(idChaine);
	}

	private static Date lireDate(String date)
	// Date au format XMLTV : 20261212203000 +0100, le fuseau pouvant manquer
	{
		try
		{
			// More than 14 characters means a zone such as "+0100" follows. Shorter values are
			// read in the local zone.
			if (date.trim().length()>14)
				return new SimpleDateFormat("yyyyMMddHHmmss Z").parse(date.trim());
			return new SimpleDateFormat("yyyyMMddHHmmss").parse(date.trim());
		}
		catch (ParseException e)
		{
			// The epoch is never after now, so such an end drops the emission from getEmissions.
			return new Date(0);
		}
	}

	public Programme getProgramme()
	// null quand le fichier ne contient aucune emission
	{
		// Callers get null, not an empty programme.
		if (programme.estVide())
			return null;
		return programme;
	}
}
