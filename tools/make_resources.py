#!/usr/bin/env python3
# Generates the resources Raldeno loads, under src/main/resources/:
#  - blank placeholder art: every image is one flat colour (sprite atlases logo/font/menu/kart/kart_shadow
#    as .txt + .png, and standalone PNGs for the road, sky, horizons, trackside objects and HUD);
#  - the placeholder bitmap font font_small_grey.fte (one light block per glyph);
#  - the text bundle gameTexts.EEE (7 languages), the tracks trck1..6.tk and a silent skiJump.mid.
# Python 3 standard library only. Run: python3 tools/make_resources.py
import math
import os
import struct
import zlib

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), os.pardir, 'src', 'main', 'resources')


def write(name, data):
    with open(os.path.join(OUT, name), 'wb') as f:
        f.write(data)


def png(width, height, rects):
    """RGBA PNG, transparent, with rects (x, y, w, h, 0xRRGGBB) filled opaque."""
    rows = [bytearray(width * 4) for _ in range(height)]
    for x, y, w, h, rgb in rects:
        pixel = bytes(((rgb >> 16) & 255, (rgb >> 8) & 255, rgb & 255, 255))
        for row in rows[y:y + h]:
            row[x * 4:(x + w) * 4] = pixel * w
    raw = b''.join(b'\0' + bytes(row) for row in rows)

    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', width, height, 8, 6, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))


# ---------------------------------------------------------------- images
# (name, width, height, colour); sizes suit a 176x220 screen.
CAR, SHADOW = 0xE02020, 0x202020
ATLASES = {
    'logo': [('splash_1', 160, 120, 0x3050A0), ('splash_2', 160, 120, 0xA03050), ('splash_3', 160, 120, 0x30A050),
             ('splash', 176, 220, 0x203060), ('sndTube0', 48, 32, 0xE0A020)],
    'menu': [('misc_frame_01', 16, 16, 0x1E3C78), ('misc_frame_02', 16, 16, 0x2850A0),
             ('scrollUp', 12, 8, 0xFFD200), ('scrollDown', 12, 8, 0xFFB000),
             ('scroll_left', 8, 12, 0xFFD200), ('scroll_right', 8, 12, 0xFFB000),
             ('flag_double', 24, 16, 0xDDDDDD), ('green_lights', 40, 14, 0x20C040), ('red_lights', 40, 14, 0xD02020),
             ('lock', 12, 14, 0xB08030), ('gradient', 176, 24, 0x304878)]
            + [('main_menu_%d' % i, 64, 48, 0x405080 + 0x100800 * i) for i in range(1, 7)]
            + [('raldeno3d', 160, 40, 0xE06010), ('line', 176, 2, 0xFFFFFF), ('footerImage', 176, 18, 0x1E3C78),
               ('menu_highlight', 100, 14, 0xF08020), ('menu_mask', 176, 14, 0x102040)]
            + [('menuSmall_%d' % i, 16, 18, 0x305090 + 0x080808 * i) for i in range(1, 7)]
            + [('menu_scroll_left', 10, 14, 0xFFD200), ('menu_scroll_right', 10, 14, 0xFFB000),
               ('main_menu_left', 10, 14, 0xFFD200), ('main_menu_right', 10, 14, 0xFFB000),
               ('menu_redSquare', 10, 10, 0xD02020), ('menu_whiteSquare', 10, 10, 0xFFFFFF),
               ('sb_back', 16, 16, 0xC04040), ('sb_ok', 16, 16, 0x40C040), ('sb_cancel', 16, 16, 0xC08040),
               ('sb_pause', 16, 16, 0x4080C0), ('selKart_bottomBar', 176, 20, 0x283C64),
               ('selTrack_bckg', 176, 100, 0x1C2C48), ('selTrack_length', 16, 16, 0x80C0FF),
               ('selTrack_record', 16, 16, 0xFFE060), ('selTrack_weather', 16, 16, 0xC0E0FF),
               ('selTrack_lapArrows1', 10, 10, 0xFFD200), ('selTrack_lapArrows2', 10, 10, 0xFFB000),
               ('redDot_1', 8, 8, 0xFF2020), ('redDot_2', 8, 8, 0xC01818), ('redDot_3', 8, 8, 0x801010),
               ('yellowDot', 8, 8, 0xFFE000), ('menu_scroll_Down', 14, 10, 0xFFB000), ('menu_scroll_Up', 14, 10, 0xFFD200)],
    'kart': [('car1_%d' % i, 64, 40, CAR) for i in range(1, 5)],
    'kart_shadow': [('car1_%d_s' % i, 64, 40, SHADOW) for i in range(1, 5)],
}
FILES = ([('Road1', 64, 32, 0x8C8C96), ('Road2', 64, 32, 0xA08C64), ('Road3', 64, 32, 0x6E6E6E),
          ('BackGround1', 64, 110, 0x9EC8F0), ('BackGround2', 64, 110, 0xF4B071), ('BackGround3', 64, 110, 0x8AA0C0),
          ('Horiz1Texture1', 64, 24, 0xC8D2E6), ('Horiz1Texture2', 64, 24, 0xC88C50), ('Horiz1Texture3', 64, 24, 0x6E5A3C),
          ('Horiz2Texture1', 64, 14, 0xE6EEF8), ('Horiz2Texture2', 64, 14, 0xD29C5A), ('Horiz2Texture3', 64, 14, 0x5A4A32)]
         + [('dust%d_%d' % (s, i), 8, 6, c) for s, c in ((1, 0xF0F0F0), (2, 0xE0C090), (3, 0xA08060)) for i in (1, 2, 3)]
         + [('giant_ico', 64, 48, 0x4070C0), ('downhill_ico', 64, 48, 0xC07040), ('slalom_ico', 64, 48, 0x40A060),
            ('alarmClock', 16, 16, 0xFFE040), ('bg1', 176, 24, 0x2C0A09), ('boost', 40, 12, 0xF78709),
            ('Touch_left', 40, 40, 0x4060A0), ('Touch_right', 40, 40, 0x4060A0), ('Touch_Brake', 40, 40, 0xA04040)]
         # trackside sprites (TrackSegment.roadSprites, at its natural sizes)
         + [('2_tree_2', 34, 84, 0x2E6B2E), ('2_tree_1', 100, 125, 0x3C7A32), ('2_low_grass', 34, 27, 0x8CB43C),
            ('4', 64, 54, 0xC87832), ('9', 83, 33, 0xB4B4B4), ('1_tree_2', 48, 122, 0x1E5A3C),
            ('1_tree_1', 125, 161, 0x286E46), ('1_low_grass', 42, 27, 0xA0C8A0), ('5', 35, 46, 0x96643C),
            ('3_tree_1', 48, 122, 0x2A5A20), ('3_tree_2', 127, 125, 0x3A6A28), ('3_low_grass', 42, 27, 0x7A9A3A),
            ('8', 42, 26, 0x8C6E50), ('curve_1', 24, 30, 0xFF6000), ('sign_start', 27, 33, 0x20C020),
            ('sign_check', 27, 33, 0xF0D000), ('sign_meta', 27, 33, 0x2040FF),
            ('rocks_1', 40, 20, 0x7A7068), ('rocks_2', 40, 20, 0x8A8078), ('rocks_3', 40, 20, 0x6A6058)])


def fill(w, h, rgb):
    # the kart leaves its bottom rows transparent so the shadow drawn under it shows
    return (0, 0, w, h * 4 // 5 if rgb == CAR else h, rgb)


def make_atlas(name, images):
    sheet_w, y, rects, lines = max(i[1] for i in images), 0, [], []
    for img, w, h, rgb in images:
        x0, y0, fw, fh, c = fill(w, h, rgb)
        rects.append((x0, y + y0, fw, fh, c))
        lines.append('%s = 0 %d %d %d\r\n' % (img, y, w, h))   # the reader needs CR LF
        y += h
    write(name + '.txt', ''.join(lines).encode('ascii'))
    write(name + '.png', png(sheet_w, y, rects))


# ---------------------------------------------------------------- texts
LANGS = ['English', 'French', 'German', 'Italian', 'Spanish', 'Portuguese', 'Brazilian']   # LanguageMenu order
T = {
    'GAME_TITLE': 'Raldeno',
    'GAME_VERSION': ('Version', 'Version', 'Version', 'Versione', 'Versión', 'Versão', 'Versão'),
    'ID_AUTHORS': ('Credits', 'Crédits', 'Mitwirkende', 'Riconoscimenti', 'Créditos', 'Créditos', 'Créditos'),
    'ID_CREDITS_TEXT': (
        '+Made by the Raldeno team.+Programming, graphics, tracks and music: Raldeno team.+Thank you for playing!',
        "+Créé par l'équipe Raldeno.+Programmation, graphismes, circuits et musique : l'équipe Raldeno.+Merci d'avoir joué !",
        '+Entwickelt vom Raldeno-Team.+Programmierung, Grafik, Strecken und Musik: Raldeno-Team.+Danke fürs Spielen!',
        '+Realizzato dal team Raldeno.+Programmazione, grafica, circuiti e musica: team Raldeno.+Grazie per aver giocato!',
        '+Creado por el equipo Raldeno.+Programación, gráficos, circuitos y música: equipo Raldeno.+¡Gracias por jugar!',
        '+Criado pela equipa Raldeno.+Programação, gráficos, pistas e música: equipa Raldeno.+Obrigado por jogar!',
        '+Criado pela equipe Raldeno.+Programação, gráficos, pistas e música: equipe Raldeno.+Obrigado por jogar!'),
    'EDIT_PLAYERS_DEFAULT_PLAYER': ('Player', 'Joueur', 'Spieler', 'Giocatore', 'Jugador', 'Jogador', 'Jogador'),
    'GAME_TYPE_CHAMPIONSHIPS': ('Championship', 'Championnat', 'Meisterschaft', 'Campionato', 'Campeonato', 'Campeonato', 'Campeonato'),
    'GAME_TYPE_HOT_SEAT': ('Hot seat', 'Chacun son tour', 'Abwechselnd', 'A turno', 'Por turnos', 'À vez', 'Revezamento'),
    'ID_QUICK_START': ('Quick race', 'Course rapide', 'Schnelles Rennen', 'Gara veloce', 'Carrera rápida', 'Corrida rápida', 'Corrida rápida'),
    'ID_OPTIONS': ('Options', 'Options', 'Optionen', 'Opzioni', 'Opciones', 'Opções', 'Opções'),
    'ID_HELP': ('Help', 'Aide', 'Hilfe', 'Aiuto', 'Ayuda', 'Ajuda', 'Ajuda'),
    'ID_QUIT': ('Quit', 'Quitter', 'Beenden', 'Esci', 'Salir', 'Sair', 'Sair'),
    'ID_START': ('Start', 'Démarrer', 'Start', 'Inizia', 'Empezar', 'Começar', 'Começar'),
    'ID_MAIN_MENU': ('Main menu', 'Menu principal', 'Hauptmenü', 'Menu principale', 'Menú principal', 'Menu principal', 'Menu principal'),
    'ID_MENU_RESUME': ('Resume', 'Reprendre', 'Fortsetzen', 'Riprendi', 'Reanudar', 'Retomar', 'Continuar'),
    'ID_MENU_RESTART': ('Restart', 'Recommencer', 'Neustart', 'Ricomincia', 'Reiniciar', 'Recomeçar', 'Reiniciar'),
    'ID_PAUSE_MENU': ('Pause', 'Pause', 'Pause', 'Pausa', 'Pausa', 'Pausa', 'Pausa'),
    'ID_NEW_CAREER': ('New championship', 'Nouveau championnat', 'Neue Meisterschaft', 'Nuovo campionato', 'Nuevo campeonato', 'Novo campeonato', 'Novo campeonato'),
    'ID_CONTINUE': ('Continue', 'Continuer', 'Fortsetzen', 'Continua', 'Continuar', 'Continuar', 'Continuar'),
    'SOFT_BUTTON_BACK': ('Back', 'Retour', 'Zurück', 'Indietro', 'Atrás', 'Voltar', 'Voltar'),
    'SOFT_BUTTON_EXIT': ('Exit', 'Quitter', 'Beenden', 'Esci', 'Salir', 'Sair', 'Sair'),
    'SOFT_BUTTON_NEXT': ('Next', 'Suivant', 'Weiter', 'Avanti', 'Siguiente', 'Seguinte', 'Próximo'),
    'SOFT_BUTTON_OK': 'OK',
    'SOFT_BUTTON_SELECT': ('Select', 'Choisir', 'Wählen', 'Scegli', 'Elegir', 'Escolher', 'Selecionar'),
    'ID_YES': ('Yes', 'Oui', 'Ja', 'Sì', 'Sí', 'Sim', 'Sim'),
    'ID_NO': ('No', 'Non', 'Nein', 'No', 'No', 'Não', 'Não'),
    'ID_INFO': ('Info', 'Info', 'Info', 'Info', 'Información', 'Informação', 'Informação'),
    'ID_GAME_LOADING': ('Loading...', 'Chargement...', 'Wird geladen...', 'Caricamento...', 'Cargando...', 'A carregar...', 'Carregando...'),
    'ID_GAME_OVER': ('Game over!', 'Partie terminée !', 'Spiel vorbei!', 'Partita finita!', '¡Fin de la partida!', 'Fim do jogo!', 'Fim de jogo!'),
    'ID_ENTER_PLAYER_NAME': ('Enter your name', 'Entrez votre nom', 'Gib deinen Namen ein', 'Inserisci il tuo nome', 'Escribe tu nombre', 'Introduza o seu nome', 'Digite seu nome'),
    'ID_EMPTY_STRING_TEXT': ('Please enter a name.', 'Veuillez entrer un nom.', 'Bitte gib einen Namen ein.', 'Inserisci un nome.', 'Escribe un nombre.', 'Introduza um nome.', 'Digite um nome.'),
    'ID_FAILED_TO_REACH_CHECKPOINT': (
        'Time is up!+You did not reach the checkpoint in time.',
        "Temps écoulé !+Vous n'avez pas atteint le point de contrôle à temps.",
        'Die Zeit ist um!+Du hast den Kontrollpunkt nicht rechtzeitig erreicht.',
        'Tempo scaduto!+Non hai raggiunto il punto di controllo in tempo.',
        '¡Se acabó el tiempo!+No has llegado al punto de control a tiempo.',
        'O tempo acabou!+Não chegou ao posto de controlo a tempo.',
        'O tempo acabou!+Você não chegou ao ponto de controle a tempo.'),
    'ID_TIME_TO_CHECKPOINT': ('Next checkpoint in', 'Point de contrôle dans', 'Kontrollpunkt in', 'Punto di controllo tra',
                              'Punto de control en', 'Posto de controlo em', 'Ponto de controle em'),
    'ID_PRESS_KEY_TO_BOOST': ('Boost ready!+Press 2 or Up', 'Turbo prêt !+Appuyez sur 2 ou Haut', 'Turbo bereit!+Drücke 2 oder Oben',
                              'Turbo pronto!+Premi 2 o Su', '¡Turbo listo!+Pulsa 2 o Arriba', 'Turbo pronto!+Prima 2 ou Cima',
                              'Turbo pronto!+Aperte 2 ou Cima'),
    'ID_PRESS_KEY_TO_BOOST_TS': ('Boost ready!+Touch the boost button', 'Turbo prêt !+Touchez le bouton turbo',
                                 'Turbo bereit!+Tippe auf die Turbotaste', 'Turbo pronto!+Tocca il pulsante turbo',
                                 '¡Turbo listo!+Toca el botón de turbo', 'Turbo pronto!+Toque no botão do turbo',
                                 'Turbo pronto!+Toque no botão do turbo'),
    'ID_PRESS_KEY_TO_START': ('Press 8 or Down+to start', 'Appuyez sur 8 ou Bas+pour partir', 'Drücke 8 oder Unten+zum Starten',
                              'Premi 8 o Giù+per partire', 'Pulsa 8 o Abajo+para salir', 'Prima 8 ou Baixo+para partir',
                              'Aperte 8 ou Baixo+para largar'),
    'ID_PRESS_KEY_TO_START_TS': ('Touch the brake button+to start', 'Touchez le bouton de frein+pour partir',
                                 'Tippe auf die Bremstaste+zum Starten', 'Tocca il pulsante del freno+per partire',
                                 'Toca el botón de freno+para salir', 'Toque no botão do travão+para partir',
                                 'Toque no botão do freio+para largar'),
    'ID_CAREER_NEXT_RACE': ('Next race', 'Course suivante', 'Nächstes Rennen', 'Prossima gara', 'Próxima carrera', 'Próxima corrida', 'Próxima corrida'),
    'ID_CAREER_RANKING': ('Ranking', 'Classement', 'Wertung', 'Classifica', 'Clasificación', 'Classificação', 'Classificação'),
    'ID_CAREER_SCREEN_HEADER': ('Championship', 'Championnat', 'Meisterschaft', 'Campionato', 'Campeonato', 'Campeonato', 'Campeonato'),
    'ID_CHAMPIONSHIPS_RESULTS': ('Standings', 'Classement général', 'Gesamtwertung', 'Classifica generale', 'Clasificación general',
                                 'Classificação geral', 'Classificação geral'),
    'ID_CHOOSE_TRACK': ('Choose a track', 'Choisissez un circuit', 'Wähle eine Strecke', 'Scegli un circuito', 'Elige un circuito',
                        'Escolha uma pista', 'Escolha uma pista'),
    'ID_DISQUALIFIED': ('Disqualified', 'Disqualifié', 'Disqualifiziert', 'Squalificato', 'Descalificado', 'Desclassificado', 'Desclassificado'),
    'ID_HS_CONGRATULATION': ('Congratulations!+The winner is ', 'Félicitations !+Le vainqueur est ', 'Glückwunsch!+Es gewinnt ',
                             'Complimenti!+Il vincitore è ', '¡Enhorabuena!+El ganador es ', 'Parabéns!+O vencedor é ',
                             'Parabéns!+O vencedor é '),
    'ID_RACE_RESULTS': ('Race results', 'Résultats', 'Rennergebnis', 'Risultati', 'Resultados', 'Resultados', 'Resultados'),
    'ID_RESULTS_NICK': ('Name', 'Nom', 'Name', 'Nome', 'Nombre', 'Nome', 'Nome'),
    'ID_RESULTS_CREDITS': ('Points', 'Points', 'Punkte', 'Punti', 'Puntos', 'Pontos', 'Pontos'),
    'ID_ROUND_TIMES': ('Race times', 'Temps de course', 'Rennzeiten', 'Tempi di gara', 'Tiempos de carrera', 'Tempos da corrida', 'Tempos da corrida'),
    'OPTIONS_RESETAPP_DATA': ('Reset data', 'Effacer les données', 'Daten löschen', 'Cancella dati', 'Borrar datos', 'Apagar dados', 'Apagar dados'),
    'OPTIONS_SOUND_ON': ('Sound: on', 'Son : activé', 'Ton: an', 'Audio: sì', 'Sonido: sí', 'Som: ligado', 'Som: ligado'),
    'OPTIONS_SOUND_OFF': ('Sound: off', 'Son : désactivé', 'Ton: aus', 'Audio: no', 'Sonido: no', 'Som: desligado', 'Som: desligado'),
    'OPTIONS_VIBRATION_ON': ('Vibration: on', 'Vibreur : activé', 'Vibration: an', 'Vibrazione: sì', 'Vibración: sí', 'Vibração: ligada', 'Vibração: ligada'),
    'OPTIONS_VIBRATION_OFF': ('Vibration: off', 'Vibreur : désactivé', 'Vibration: aus', 'Vibrazione: no', 'Vibración: no',
                              'Vibração: desligada', 'Vibração: desligada'),
    'RESET_APPLICATION_TB': (
        'Delete all saved data, records and championship progress?',
        'Effacer toutes les données enregistrées, records et championnat compris ?',
        'Alle gespeicherten Daten, Rekorde und den Meisterschaftsstand löschen?',
        'Cancellare tutti i dati salvati, record e campionato compresi?',
        '¿Borrar todos los datos guardados, incluidos récords y campeonato?',
        'Apagar todos os dados guardados, incluindo recordes e campeonato?',
        'Apagar todos os dados salvos, incluindo recordes e campeonato?'),
    'RESET_GAME_DATA': (
        'Your saved championship will be lost. Continue?', 'Le championnat enregistré sera perdu. Continuer ?',
        'Die gespeicherte Meisterschaft geht verloren. Fortfahren?', 'Il campionato salvato andrà perso. Continuare?',
        'Se perderá el campeonato guardado. ¿Continuar?', 'O campeonato guardado será perdido. Continuar?',
        'O campeonato salvo será perdido. Continuar?'),
    'ABORT_GAME_TEXT': (
        'Leave this race and go back to the main menu?', 'Abandonner la course et revenir au menu principal ?',
        'Rennen abbrechen und zum Hauptmenü zurückkehren?', 'Abbandonare la gara e tornare al menu principale?',
        '¿Abandonar la carrera y volver al menú principal?', 'Abandonar a corrida e voltar ao menu principal?',
        'Abandonar a corrida e voltar ao menu principal?'),
    'QUIT_GAME_TEXT': ('Do you really want to quit the game?', 'Voulez-vous vraiment quitter le jeu ?',
                       'Möchtest du das Spiel wirklich beenden?', 'Vuoi davvero uscire dal gioco?',
                       '¿Seguro que quieres salir del juego?', 'Quer mesmo sair do jogo?', 'Quer mesmo sair do jogo?'),
    'ID_NUMBER_OF_PLAYERS': ('Number of players', 'Nombre de joueurs', 'Anzahl der Spieler', 'Numero di giocatori',
                             'Número de jugadores', 'Número de jogadores', 'Número de jogadores'),
    'SPLASH_ENABLESOUND': ('Enable sound?', 'Activer le son ?', 'Ton einschalten?', "Attivare l'audio?", '¿Activar el sonido?',
                           'Ativar o som?', 'Ativar o som?'),
    'ID_HELP_TEXT': (
        'Goal: drive along the track and reach every checkpoint before its time runs out. Finish as fast as you can.'
        '+Controls:+4/6 or Left/Right: steer+2 or Up: boost, when the boost bar is full+8 or Down: start, brake'
        '+Right soft key: pause+Modes:+Quick race: race on any track.+Championship: 12 races against 11 rivals; '
        'each race gives points.+Hot seat: several players take turns on one phone.',
        'But : parcourez le circuit et atteignez chaque point de contrôle avant la fin du temps imparti. Terminez le plus '
        'vite possible.+Commandes :+4/6 ou Gauche/Droite : diriger+2 ou Haut : turbo, quand la jauge est pleine'
        '+8 ou Bas : départ, freiner+Touche écran droite : pause+Modes :+Course rapide : courez sur le circuit de votre '
        'choix.+Championnat : 12 courses contre 11 rivaux, chaque course rapporte des points.+Chacun son tour : '
        'plusieurs joueurs se relaient sur un téléphone.',
        'Ziel: Fahre die Strecke entlang und erreiche jeden Kontrollpunkt, bevor die Zeit abläuft. Komm so schnell wie '
        'möglich ins Ziel.+Steuerung:+4/6 oder Links/Rechts: lenken+2 oder Oben: Turbo, wenn die Turboanzeige voll ist'
        '+8 oder Unten: starten, bremsen+Rechte Softtaste: Pause+Modi:+Schnelles Rennen: fahre auf einer beliebigen '
        'Strecke.+Meisterschaft: 12 Rennen gegen 11 Gegner, jedes Rennen bringt Punkte.+Abwechselnd: mehrere Spieler '
        'fahren nacheinander auf einem Telefon.',
        'Obiettivo: percorri il circuito e raggiungi ogni punto di controllo prima che scada il tempo. Arriva al '
        'traguardo il più in fretta possibile.+Comandi:+4/6 o Sinistra/Destra: sterza+2 o Su: turbo, quando la barra '
        'è piena+8 o Giù: partenza, freno+Tasto funzione destro: pausa+Modalità:+Gara veloce: corri su un circuito a '
        'scelta.+Campionato: 12 gare contro 11 avversari, ogni gara assegna punti.+A turno: più giocatori si alternano '
        'sullo stesso telefono.',
        'Objetivo: recorre el circuito y llega a cada punto de control antes de que se acabe el tiempo. Termina lo más '
        'rápido posible.+Controles:+4/6 o Izquierda/Derecha: girar+2 o Arriba: turbo, cuando la barra está llena'
        '+8 o Abajo: salir, frenar+Tecla derecha: pausa+Modos:+Carrera rápida: corre en el circuito que quieras.'
        '+Campeonato: 12 carreras contra 11 rivales; cada carrera da puntos.+Por turnos: varios jugadores se turnan '
        'en un teléfono.',
        'Objetivo: percorra a pista e chegue a cada posto de controlo antes de o tempo acabar. Termine o mais depressa '
        'possível.+Controlos:+4/6 ou Esquerda/Direita: virar+2 ou Cima: turbo, quando a barra estiver cheia'
        '+8 ou Baixo: partir, travar+Tecla direita: pausa+Modos:+Corrida rápida: corra na pista que quiser.'
        '+Campeonato: 12 corridas contra 11 rivais; cada corrida dá pontos.+À vez: vários jogadores jogam à vez num '
        'telemóvel.',
        'Objetivo: percorra a pista e chegue a cada ponto de controle antes que o tempo acabe. Termine o mais rápido '
        'possível.+Controles:+4/6 ou Esquerda/Direita: virar+2 ou Cima: turbo, quando a barra estiver cheia'
        '+8 ou Baixo: largar, frear+Tecla direita: pausa+Modos:+Corrida rápida: corra na pista que quiser.'
        '+Campeonato: 12 corridas contra 11 rivais; cada corrida vale pontos.+Revezamento: vários jogadores se '
        'revezam em um celular.'),
    # language names, each in its own language, in every table
    'ID_LANGUAGE_ENGLISH': 'English', 'ID_LANGUAGE_FRENCH': 'Français', 'ID_LANGUAGE_GERMAN': 'Deutsch',
    'ID_LANGUAGE_ITALIAN': 'Italiano', 'ID_LANGUAGE_SPANISH': 'Español', 'ID_LANGUAGE_PORTUGUESE': 'Português',
    'ID_LANGUAGE_BRASIL': 'Português (Brasil)',
    # hints (HintScreen)
    'ID_HINT_HEADER': ('Hint', 'Astuce', 'Tipp', 'Suggerimento', 'Consejo', 'Dica', 'Dica'),
    'ID_HINT_HOTSEAT': (
        'Several players race one after another on the same phone. The fastest time wins!',
        "Plusieurs joueurs courent l'un après l'autre sur le même téléphone. Le meilleur temps gagne !",
        'Mehrere Spieler fahren nacheinander auf demselben Telefon. Die schnellste Zeit gewinnt!',
        "Più giocatori corrono uno dopo l'altro sullo stesso telefono. Vince il tempo migliore!",
        'Varios jugadores corren uno tras otro en el mismo teléfono. ¡Gana el mejor tiempo!',
        'Vários jogadores correm à vez no mesmo telemóvel. Ganha o melhor tempo!',
        'Vários jogadores correm um depois do outro no mesmo celular. Vence o melhor tempo!'),
    'ID_HINT_ENTER_CHAMPIONSHIPS': (
        'Race on all 12 tracks against 11 rivals. Every race gives points; the rider with the most points wins the championship.',
        'Affrontez 11 rivaux sur les 12 circuits. Chaque course rapporte des points ; le pilote qui en a le plus remporte le championnat.',
        'Fahre auf allen 12 Strecken gegen 11 Gegner. Jedes Rennen bringt Punkte; wer die meisten Punkte hat, gewinnt die Meisterschaft.',
        'Corri su tutti i 12 circuiti contro 11 avversari. Ogni gara assegna punti; chi ne ha di più vince il campionato.',
        'Corre en los 12 circuitos contra 11 rivales. Cada carrera da puntos; quien sume más gana el campeonato.',
        'Corra nas 12 pistas contra 11 rivais. Cada corrida dá pontos; quem somar mais ganha o campeonato.',
        'Corra nas 12 pistas contra 11 rivais. Cada corrida vale pontos; quem somar mais vence o campeonato.'),
    'ID_HINT_ENTER_CAREER_SCREEN': (
        'Here you see the next race of your championship. Check the ranking at any time.',
        'Voici la prochaine course de votre championnat. Consultez le classement à tout moment.',
        'Hier siehst du das nächste Rennen deiner Meisterschaft. Die Wertung kannst du jederzeit ansehen.',
        'Qui vedi la prossima gara del campionato. Puoi consultare la classifica in ogni momento.',
        'Aquí ves la próxima carrera de tu campeonato. Consulta la clasificación cuando quieras.',
        'Aqui vê a próxima corrida do seu campeonato. Consulte a classificação quando quiser.',
        'Aqui você vê a próxima corrida do seu campeonato. Confira a classificação quando quiser.'),
    'ID_HINT_ENTER_GARAGE': (
        'Choose your kart and get ready to race.', 'Choisissez votre kart et préparez-vous à courir.',
        'Wähle dein Kart und mach dich startklar.', 'Scegli il tuo kart e preparati a correre.',
        'Elige tu kart y prepárate para correr.', 'Escolha o seu kart e prepare-se para correr.',
        'Escolha seu kart e prepare-se para correr.'),
    'ID_HINT_MULTIPLAYER': (
        'Race against your friends and compare your times.', 'Affrontez vos amis et comparez vos temps.',
        'Fahre gegen deine Freunde und vergleicht eure Zeiten.', 'Sfida i tuoi amici e confrontate i vostri tempi.',
        'Compite contra tus amigos y comparad vuestros tiempos.', 'Desafie os seus amigos e comparem os vossos tempos.',
        'Desafie seus amigos e comparem seus tempos.'),
    'ID_HINT_ENTER_QUICK_RACE': (
        'Pick any track and race against the clock. Reach every checkpoint in time!',
        'Choisissez un circuit et courez contre la montre. Atteignez chaque point de contrôle à temps !',
        'Wähle eine Strecke und fahre gegen die Uhr. Erreiche jeden Kontrollpunkt rechtzeitig!',
        'Scegli un circuito e corri contro il tempo. Raggiungi ogni punto di controllo in tempo!',
        'Elige un circuito y corre contra el reloj. ¡Llega a cada punto de control a tiempo!',
        'Escolha uma pista e corra contra o relógio. Chegue a cada posto de controlo a tempo!',
        'Escolha uma pista e corra contra o relógio. Chegue a cada ponto de controle a tempo!'),
    'ID_HINT_ENTER_TIME_ATTACK': (
        'Set the best time you can on each track.', 'Réalisez le meilleur temps possible sur chaque circuit.',
        'Fahre auf jeder Strecke die beste Zeit, die du schaffst.', 'Ottieni il miglior tempo possibile su ogni circuito.',
        'Consigue el mejor tiempo posible en cada circuito.', 'Faça o melhor tempo possível em cada pista.',
        'Faça o melhor tempo possível em cada pista.'),
    'ID_HINT_LOCAL_RESULTS': (
        'The best times set on this phone.', 'Les meilleurs temps réalisés sur ce téléphone.',
        'Die besten Zeiten auf diesem Telefon.', 'I migliori tempi ottenuti su questo telefono.',
        'Los mejores tiempos conseguidos en este teléfono.', 'Os melhores tempos feitos neste telemóvel.',
        'Os melhores tempos feitos neste celular.'),
    'ID_HINT_WORLD_RESULTS': (
        'The best times of players all over the world.', 'Les meilleurs temps des joueurs du monde entier.',
        'Die besten Zeiten von Spielern aus aller Welt.', 'I migliori tempi dei giocatori di tutto il mondo.',
        'Los mejores tiempos de jugadores de todo el mundo.', 'Os melhores tempos de jogadores de todo o mundo.',
        'Os melhores tempos de jogadores do mundo todo.'),
    'ID_HINT_ENTER_SYNCHRONIZATION': (
        'Send your best times and download the world ranking.',
        'Envoyez vos meilleurs temps et téléchargez le classement mondial.',
        'Sende deine Bestzeiten und lade die Weltrangliste herunter.',
        'Invia i tuoi tempi migliori e scarica la classifica mondiale.',
        'Envía tus mejores tiempos y descarga la clasificación mundial.',
        'Envie os seus melhores tempos e descarregue a classificação mundial.',
        'Envie seus melhores tempos e baixe a classificação mundial.'),
    # shown alone, or as END1 + " <place> " + END2 (place 2..12; 1st place gets ID_HINT_GOLD_IN_CHAMPIONSHIPS)
    'ID_HINT_END_OF_CHAMPIONSHIPS1': (
        'The championship is over!+Your final place:', 'Le championnat est terminé !+Votre place finale :',
        'Die Meisterschaft ist vorbei!+Dein Endplatz:', 'Il campionato è finito!+La tua posizione finale:',
        '¡El campeonato ha terminado!+Tu puesto final:', 'O campeonato terminou!+A sua posição final:',
        'O campeonato terminou!+Sua posição final:'),
    'ID_HINT_END_OF_CHAMPIONSHIPS2': (
        '+Race again and go for the gold!', "+Recommencez et visez l'or !", '+Fahr noch einmal und hol dir Gold!',
        "+Riprova e punta all'oro!", '+¡Vuelve a correr y ve a por el oro!', '+Corra outra vez e vá atrás do ouro!',
        '+Corra de novo e vá atrás do ouro!'),
    'ID_HINT_GOLD_IN_CHAMPIONSHIPS': (
        'Congratulations! You won the championship and the gold cup!',
        "Félicitations ! Vous remportez le championnat et la coupe d'or !",
        'Glückwunsch! Du hast die Meisterschaft und den goldenen Pokal gewonnen!',
        "Complimenti! Hai vinto il campionato e la coppa d'oro!",
        '¡Enhorabuena! ¡Has ganado el campeonato y la copa de oro!',
        'Parabéns! Ganhou o campeonato e a taça de ouro!',
        'Parabéns! Você venceu o campeonato e a taça de ouro!'),
    'ID_HINT_FAILED_CHAMPIONSHIPS': (
        'You did not finish high enough in the championship. Try again!',
        "Votre classement n'est pas suffisant. Réessayez !",
        'Deine Platzierung reicht nicht aus. Versuch es noch einmal!',
        'Il tuo piazzamento non basta. Riprova!',
        'Tu clasificación no es suficiente. ¡Inténtalo de nuevo!',
        'A sua classificação não chega. Tente outra vez!',
        'Sua classificação não foi suficiente. Tente de novo!'),
    'ID_HINT_NOT_IN_DEMO': (
        'This feature is not available in the demo version.',
        "Cette fonction n'est pas disponible dans la version de démonstration.",
        'Diese Funktion ist in der Demoversion nicht verfügbar.',
        'Questa funzione non è disponibile nella versione demo.',
        'Esta función no está disponible en la versión de demostración.',
        'Esta função não está disponível na versão de demonstração.',
        'Esta função não está disponível na versão de demonstração.'),
}
ORDINALS = [('first', 'première', 'erste', 'prima', 'primera', 'primeira', 'primeira'),
            ('second', 'deuxième', 'zweite', 'seconda', 'segunda', 'segunda', 'segunda'),
            ('third', 'troisième', 'dritte', 'terza', 'tercera', 'terceira', 'terceira')]
START_LEAGUE = ('The %s league starts now. Good luck!', 'La %s ligue commence. Bonne chance !', 'Die %s Liga beginnt. Viel Glück!',
                'Inizia la %s lega. Buona fortuna!', 'Empieza la %s liga. ¡Buena suerte!', 'A %s liga começa agora. Boa sorte!',
                'A %s liga começa agora. Boa sorte!')
PROMOTED = ('Well done! You are promoted to the %s league.', 'Bravo ! Vous montez en %s ligue.',
            'Gut gemacht! Du steigst in die %s Liga auf.', 'Bravo! Sei promosso in %s lega.', '¡Bien hecho! Subes a la %s liga.',
            'Muito bem! Subiu à %s liga.', 'Muito bem! Você subiu para a %s liga.')
OPENED = ('The %s league is now open.', 'La %s ligue est maintenant ouverte.', 'Die %s Liga ist jetzt freigeschaltet.',
          'La %s lega è ora disponibile.', 'La %s liga ya está disponible.', 'A %s liga já está disponível.',
          'A %s liga já está disponível.')
for n in (1, 2, 3):
    T['ID_HINT_START_LEAGUE%d' % n] = tuple(s % o for s, o in zip(START_LEAGUE, ORDINALS[n - 1]))
for n in (1, 2):
    T['ID_HINT_PROMOTED_TO_NEXT_LEAGUE%d' % n] = tuple(s % o for s, o in zip(PROMOTED, ORDINALS[n]))
    T['ID_HINT_PROMOTED_TO_NEXT_LEAGUE%dB' % n] = tuple(s % o for s, o in zip(OPENED, ORDINALS[n]))
# rivals: RIDER_NAME_<Race.riderNameSet=0>_<i>, slot 0 is the player's
RIVALS = ['Marco Rossi', 'Lena Vogel', 'Pierre Dubois', 'Sofia Lopes', 'Jack Turner', 'Ana García', 'Nils Berg',
          'Chiara Bianchi', 'Tomás Silva', 'Emma Laurent', 'Hans Keller']
T['RIDER_NAME_0_0'] = T['EDIT_PLAYERS_DEFAULT_PLAYER']
for i, name in enumerate(RIVALS):
    T['RIDER_NAME_0_%d' % (i + 1)] = name
for i in range(3):
    T['RIDER_NAME_%d' % i] = RIVALS[i]
# tracks 0-3 dirt (stage 3), 4-7 snow (stage 1), 8-11 desert (stage 2): see Race.stages
COUNTRIES = {
    'DE': ('Germany', 'Allemagne', 'Deutschland', 'Germania', 'Alemania', 'Alemanha', 'Alemanha'),
    'BE': ('Belgium', 'Belgique', 'Belgien', 'Belgio', 'Bélgica', 'Bélgica', 'Bélgica'),
    'IT': ('Italy', 'Italie', 'Italien', 'Italia', 'Italia', 'Itália', 'Itália'),
    'SC': ('Scotland', 'Écosse', 'Schottland', 'Scozia', 'Escocia', 'Escócia', 'Escócia'),
    'FI': ('Finland', 'Finlande', 'Finnland', 'Finlandia', 'Finlandia', 'Finlândia', 'Finlândia'),
    'AT': ('Austria', 'Autriche', 'Österreich', 'Austria', 'Austria', 'Áustria', 'Áustria'),
    'FR': ('France', 'France', 'Frankreich', 'Francia', 'Francia', 'França', 'França'),
    'NO': ('Norway', 'Norvège', 'Norwegen', 'Norvegia', 'Noruega', 'Noruega', 'Noruega'),
    'MA': ('Morocco', 'Maroc', 'Marokko', 'Marocco', 'Marruecos', 'Marrocos', 'Marrocos'),
    'CL': ('Chile', 'Chili', 'Chile', 'Cile', 'Chile', 'Chile', 'Chile'),
    'AU': ('Australia', 'Australie', 'Australien', 'Australia', 'Australia', 'Austrália', 'Austrália'),
    'US': ('USA', 'États-Unis', 'USA', 'Stati Uniti', 'EE. UU.', 'EUA', 'EUA'),
}
TRACK_NAMES = [('Nürburg', 'DE'), ('Spa', 'BE'), ('Cortina', 'IT'), ('Aviemore', 'SC'), ('Rovaniemi', 'FI'),
               ('Kitzbühel', 'AT'), ('Chamonix', 'FR'), ('Lillehammer', 'NO'), ('Merzouga', 'MA'), ('Atacama', 'CL'),
               ('Alice Springs', 'AU'), ('Mojave', 'US')]
for i, (place, country) in enumerate(TRACK_NAMES):
    T['ID_TRACK_COUNTRY_%d' % i] = tuple('%s, %s' % (place, c) for c in COUNTRIES[country])


def text(key, lang):
    value = T[key]
    return value if isinstance(value, str) else value[lang]


def java_hash(s):
    h = 0
    for ch in s:
        h = (31 * h + ord(ch)) & 0xFFFFFFFF
    return h - (1 << 32) if h >= 1 << 31 else h


def make_texts():
    keys = sorted(T)
    out = [struct.pack('>i', len(keys))]
    for i, key in enumerate(keys):
        out.append(struct.pack('>ii', java_hash(key), len(key)) + key.encode('ascii') + struct.pack('>i', i))
    out.append(struct.pack('>i', len(LANGS)))
    for lang, name in enumerate(LANGS):
        out.append(struct.pack('>i', len(name)) + name.encode('utf-16-be'))
        for key in keys:
            s = text(key, lang)
            assert len(s) < 1000, key
            out.append(struct.pack('>i', len(s)) + b''.join(struct.pack('>H', ord(c)) for c in s))
        out.append(struct.pack('>i', 0))   # no extra strings
    write('gameTexts.EEE', b''.join(out))
    return keys


# ---------------------------------------------------------------- font
CELL, ADVANCE, SPACE_ADVANCE = 12, 7, 4


def make_font():
    """Cell i holds char 32+i for ASCII 32..126 (BitmapFont.drawTime needs '0' at 16 and ':' at 26),
    then every other character the texts use."""
    extra = sorted({c for key in T for lang in range(len(LANGS)) for c in text(key, lang) if not ' ' <= c <= '~'})
    chars = [chr(c) for c in range(32, 127)] + extra
    n = 12
    while n * n < len(chars):
        n += 1
    size = n * CELL
    records, rects = [], []
    for i in range(n * n):
        x, y = (i % n) * CELL, (i // n) * CELL
        if i < len(chars):
            advance = SPACE_ADVANCE if chars[i] == ' ' else ADVANCE
            records.append(struct.pack('>hiii', ord(chars[i]), x, y, advance))
            if chars[i] != ' ':   # a light block, 1 px transparent border, as wide as the advance
                rects.append((x + 1, y + 1, ADVANCE - 2, CELL - 2, 0xF0F0F0))
        else:
            records.append(struct.pack('>hiii', 0, x, y, 0))
    sheet = 'font_small_grey.png'
    write('font_small_grey.fte', struct.pack('>i', len(sheet)) + sheet.encode('ascii')
          + struct.pack('>ii', size, n) + b''.join(records))
    write('font.txt', b'font_small_grey = 0 0 %d %d\r\n' % (size, size))
    write('font.png', png(size, size, rects))
    return n, extra


# ---------------------------------------------------------------- tracks
# Sections: ('S', length, height change) straight; ('C', degrees, arc length, height change) curve
# (degrees a multiple of 5, positive = towards +x); the closing Bezier (type 2) is appended.
# Curves add up to +-360 degrees and the last straight stops ~3500 units behind the start, heading at it
# (whole-degree rounding in the game can move that end by ~1000 units; the Bezier absorbs it).
TRACKS = [
    [('S', 4400, 0), ('C', -40, 3000, 0), ('C', 40, 3000, 0), ('S', 4500, 300), ('C', 90, 3500, 0), ('S', 3000, 0),
     ('C', 60, 3000, -300), ('C', -60, 3000, 0), ('S', 4500, 0), ('C', 90, 3500, 0), ('S', 9150, 200),
     ('C', 45, 2500, 0), ('C', -45, 2500, 0), ('S', 3000, -200), ('C', 90, 3500, 0), ('S', 8650, 0),
     ('C', 90, 3500, 0), ('S', 1500, 0)],
    [('S', 5000, 0), ('C', 30, 3000, 0), ('C', -30, 3000, 0), ('S', 2000, 0), ('C', -90, 5000, 0), ('S', 4000, 300),
     ('C', -90, 5000, 0), ('S', 8000, -300), ('C', -30, 3000, 0), ('C', 30, 3000, 0), ('S', 4000, 400),
     ('C', -90, 5000, -400), ('S', 950, 0), ('C', -90, 5000, 0), ('S', 1500, 0)],
    [('S', 4000, 0), ('C', 30, 2500, 0), ('C', -30, 2500, 0), ('S', 2600, 200), ('C', 120, 4500, 0),
     ('S', 9400, -200), ('C', -40, 3000, 0), ('C', 40, 3000, 0), ('C', 120, 5000, 300), ('C', -30, 2500, 0),
     ('C', 30, 2500, 0), ('S', 13500, 0), ('C', 120, 4500, -300), ('S', 1500, 0)],
    [('S', 5000, 0), ('C', 60, 3500, 0), ('S', 6000, -300), ('C', 60, 3500, 0), ('S', 7150, 300), ('C', 60, 3500, 0),
     ('S', 5000, 0), ('C', -30, 3000, 200), ('C', 90, 4000, 0), ('S', 8950, -200), ('C', 60, 3500, 0),
     ('S', 6000, 0), ('C', 60, 3500, 0), ('S', 2000, 0)],
    [('S', 4500, 0), ('C', 90, 3500, 0), ('C', -90, 3500, 0), ('S', 3000, 300), ('C', 90, 3500, 0), ('S', 3000, 0),
     ('C', 90, 3500, -300), ('C', -30, 2500, 0), ('C', 30, 2500, 0), ('S', 12200, 0), ('C', 90, 3500, 0),
     ('S', 8750, 200), ('C', 90, 3500, -200), ('S', 1500, 0)],
    [('S', 5000, 0), ('C', 70, 4500, 0), ('S', 5000, 400), ('C', -35, 3000, 0), ('C', 100, 5000, 0),
     ('S', 10150, -400), ('C', 105, 5000, 0), ('C', 30, 2500, 0), ('C', -30, 2500, 0), ('S', 13300, 300),
     ('C', 120, 5500, -300), ('S', 1500, 0)],
]
LOOP_STEPS = 25   # closing Bezier: bs * 10 = 250 steps of t += 16, so t reaches 4096 and the loop always closes
# TrackRoute.loadCheckpoints overwrites times[1..4] per track index; trckK.tk serves indices 2K-2 and 2K-1
CHECKPOINT_TIMES = [[45, 45, 50, 45], [40, 50, 45, 40], [38, 38, 32, 38], [37, 35, 30, 39], [42, 39, 40, 32], [40, 37, 41, 33],
                    [39, 38, 42, 44], [39, 45, 37, 46], [43, 37, 34, 33], [38, 37, 36, 37], [40, 44, 34, 36], [39, 44, 34, 35]]
FIRST_CHECKPOINT, FIRST_TIME, UNITS_PER_SECOND = 1000, 20, 400


def smooth(u):
    return 3 * u * u - 2 * u ** 3


def centre_line(sections):
    """Rough float re-implementation of TrackRoute.buildPath / buildCurve / buildLoop.
    Returns (points, gap closed by the Bezier, whether the Bezier reaches the first node)."""
    pts = [(0.0, 0.0, 0.0)]

    def direction():
        if len(pts) < 2:
            return 0.0, 1.0
        (x0, _, z0), (x1, _, z1) = pts[-2], pts[-1]
        d = math.hypot(x1 - x0, z1 - z0)
        return (x1 - x0) / d, (z1 - z0) / d
    for s in sections:
        x0, y0, z0 = pts[-1]
        dx, dz = direction()
        if s[0] == 'S':
            length, rise, t = s[1], s[2], 0
            while t < length:
                t = min(t + 50, length)
                pts.append((x0 + dx * t, y0 + smooth(t / length) * rise, z0 + dz * t))
        else:
            deg, arc, rise = s[1], s[2], s[3]
            angle = round(math.degrees(math.atan2(dx, dz)), 6) % 360 if len(pts) > 1 else 0.0
            step = 2.0 * arc / abs(deg)
            for k in range(1, abs(deg) // 2 + 1):
                a = math.radians(int(angle + math.copysign(2 * k, deg)) % 360)   # setFromAngle: whole degrees
                x, _, z = pts[-1]
                pts.append((x + math.sin(a) * step, y0 + smooth(2 * k / abs(deg)) * rise, z + math.cos(a) * step))
    # closing cubic Bezier, control points 0.4 chord along the end and start tangents
    p0, p3 = pts[-1], pts[0]
    chord = math.dist(p0, p3)
    t0 = [a - b for a, b in zip(p0, pts[-2])]
    t3 = [a - b for a, b in zip(p3, pts[1])]
    c1 = [p + 0.4 * chord * v / math.hypot(*t0) for p, v in zip(p0, t0)]
    c2 = [p + 0.4 * chord * v / math.hypot(*t3) for p, v in zip(p3, t3)]
    step = 4096 // (LOOP_STEPS * 10)
    for ti in range(step, 4097, step):
        t = ti / 4096
        pts.append(tuple((1 - t) ** 3 * a + 3 * t * (1 - t) ** 2 * b + 3 * t * t * (1 - t) * c + t ** 3 * d
                         for a, b, c, d in zip(p0, c1, c2, p3)))
        if math.hypot(pts[-1][0], pts[-1][2]) <= 30:   # close enough to the first node: the loop is closed
            pts.pop()
            return pts, chord, True
    return pts, chord, False


def make_track(k, sections):
    data = [struct.pack('>b', len(sections) + 1)]
    for s in sections:
        if s[0] == 'S':
            data.append(struct.pack('>bibibb', 0, s[1], 0, s[2], 0, 0))
        else:
            assert s[1] % 5 == 0
            data.append(struct.pack('>bibibb', 1, s[2], -s[1] // 5, s[3], 0, 0))
    data.append(struct.pack('>bibibb', 2, 0, 0, 0, LOOP_STEPS, 0))
    a, b = CHECKPOINT_TIMES[2 * k - 2], CHECKPOINT_TIMES[2 * k - 1]
    times = [FIRST_TIME] + [min(x, y) for x, y in zip(a, b)]
    dists = [FIRST_CHECKPOINT]
    for t in times[1:]:
        dists.append(dists[-1] + UNITS_PER_SECOND * t)
    table = [('ChP_Dist_%d' % (i + 1), str(d)) for i, d in enumerate(dists)] + \
            [('ChP_Time_%d' % (i + 1), str(t)) for i, t in enumerate(times)]
    data.append(struct.pack('>i', len(table)))
    for name, value in table:
        data.append(struct.pack('>i', len(name)) + name.encode('ascii') + struct.pack('>i', len(value)) + value.encode('ascii'))
    write('trck%d.tk' % k, b''.join(data))

    pts, gap, closed = centre_line(sections)
    total = sum(math.dist(pts[i], pts[i + 1]) for i in range(len(pts) - 1)) + math.dist(pts[-1], pts[0])
    turns = sum(s[1] for s in sections if s[0] == 'C')
    print('trck%d.tk: %d straights, %d curves (total %+d deg), closing Bezier over %.0f units; length ~%.0f; '
          'checkpoints %s (times %s); finish %.0f before the end%s'
          % (k, sum(s[0] == 'S' for s in sections), sum(s[0] == 'C' for s in sections), turns,
             gap, total, dists, times, total - dists[-1],
             '' if closed else '  *** BEZIER DOES NOT CLOSE ***'))
    assert closed and dists[-1] <= total - 2000, 'trck%d: finish too close to the end' % k


# ---------------------------------------------------------------- music
def make_midi():
    track = (b'\x00\xff\x51\x03\x07\xa1\x20'      # tempo 500000 us per beat
             b'\x00\xff\x58\x04\x04\x02\x18\x08'  # 4/4
             b'\x8f\x00\xff\x2f\x00')             # end of track after 1920 ticks (one silent bar)
    write('skiJump.mid', b'MThd' + struct.pack('>IHHH', 6, 0, 1, 480) + b'MTrk' + struct.pack('>I', len(track)) + track)


def main():
    os.makedirs(OUT, exist_ok=True)
    for name, images in ATLASES.items():
        make_atlas(name, images)
    for name, w, h, rgb in FILES:
        write(name + '.png', png(w, h, [fill(w, h, rgb)]))
    n, extra = make_font()
    print('font: %dx%d grid, %d px cells, %d chars beyond ASCII: %s' % (n, n, CELL, len(extra), ''.join(extra)))
    keys = make_texts()
    print('gameTexts.EEE: %d keys x %d languages' % (len(keys), len(LANGS)))
    for k, sections in enumerate(TRACKS, 1):
        make_track(k, sections)
    make_midi()


if __name__ == '__main__':
    main()
